/*
 * Binds the views of a FarmCertificationActivity layout into that activity's fields and later
 * clears them. The one-argument constructor takes the window's decor view and passes it to the
 * two-argument constructor. That constructor looks up each id with Utils.findRequiredViewAsType
 * and stores the cast view in the matching target field. unbind then nulls the same fields. The
 * activity needs its content view set before construction, and unbind works only once per
 * instance.
 */
package com.sellerix.selrelor.ui.expert;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;

/**
 * Holds the one target it bound. The 22 lookups and the 22 nulling lines cover the same fields, so
 * a field added to one list must also be added to the other.
 */
public class FarmCertificationActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind. A null value marks the binding as
   * already released.
   */
  private FarmCertificationActivity target;

  /**
   * Uses the activity window's decor view as the search root, so any view in the whole window
   * hierarchy can be found.
   */
  public FarmCertificationActivity_ViewBinding(FarmCertificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup passes the field name as a description for the helper's failure message, used when
   * the id is missing or the view has another class. No required field is left null here.
   */
  public FarmCertificationActivity_ViewBinding(FarmCertificationActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TopBar.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etJob = Utils.findRequiredViewAsType(source, R.id.et_job, "field 'etJob'", EditText.class);
    target.llJob = Utils.findRequiredViewAsType(source, R.id.ll_job, "field 'llJob'", LinearLayout.class);
    target.tvPart = Utils.findRequiredViewAsType(source, R.id.tv_part, "field 'tvPart'", TextView.class);
    target.llPart = Utils.findRequiredViewAsType(source, R.id.ll_part, "field 'llPart'", LinearLayout.class);
    target.tvJobTitle = Utils.findRequiredViewAsType(source, R.id.tv_jobTitle, "field 'tvJobTitle'", TextView.class);
    target.llJobTitle = Utils.findRequiredViewAsType(source, R.id.ll_jobTitle, "field 'llJobTitle'", LinearLayout.class);
    target.etCertificate = Utils.findRequiredViewAsType(source, R.id.et_certificate, "field 'etCertificate'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", QMUIRoundButton.class);
    target.ivTitlePhoto = Utils.findRequiredViewAsType(source, R.id.iv_TitlePhoto, "field 'ivTitlePhoto'", ImageView.class);
    target.ivBg1 = Utils.findRequiredViewAsType(source, R.id.iv_bg1, "field 'ivBg1'", ImageView.class);
    target.ivIdPhoto = Utils.findRequiredViewAsType(source, R.id.iv_idPhoto, "field 'ivIdPhoto'", ImageView.class);
    target.ivBg2 = Utils.findRequiredViewAsType(source, R.id.iv_bg2, "field 'ivBg2'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.rlId = Utils.findRequiredViewAsType(source, R.id.rl_id, "field 'rlId'", RelativeLayout.class);
    target.tv_noname = Utils.findRequiredViewAsType(source, R.id.tv_noname, "field 'tv_noname'", TextView.class);
    target.tv_noJob = Utils.findRequiredViewAsType(source, R.id.tv_noJob, "field 'tv_noJob'", TextView.class);
    target.tv_noJobLo = Utils.findRequiredViewAsType(source, R.id.tv_noJobLo, "field 'tv_noJobLo'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_confirm_txt = Utils.findRequiredViewAsType(source, R.id.tv_confirm_txt, "field 'tv_confirm_txt'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    FarmCertificationActivity target = this.target;
    // A second unbind call throws rather than passing silently, because the first call already
    // nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above trips on any later call. The local copy is
    // still used for the assignments below.
    this.target = null;

    // Dropping every view reference lets the view tree be collected even while the activity object
    // itself is still referenced.
    target.topbar = null;
    target.etName = null;
    target.etJob = null;
    target.llJob = null;
    target.tvPart = null;
    target.llPart = null;
    target.tvJobTitle = null;
    target.llJobTitle = null;
    target.etCertificate = null;
    target.btnSubmit = null;
    target.ivTitlePhoto = null;
    target.ivBg1 = null;
    target.ivIdPhoto = null;
    target.ivBg2 = null;
    target.rlTitle = null;
    target.rlId = null;
    target.tv_noname = null;
    target.tv_noJob = null;
    target.tv_noJobLo = null;
    target.tv_type = null;
    target.tv_confirm_txt = null;
    target.checkbox = null;
  }
}
