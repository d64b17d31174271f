/*
 * Looks up eighteen views by resource id inside a root view and stores each one into a field of a
 * CertificationActivity, then sets those same fields back to null in unbind. The one-argument
 * constructor passes the activity window's decor view as the root and delegates to the
 * two-argument one. The binding keeps the activity until unbind. Unbind must be called only once,
 * because it clears the stored target and throws on a second call.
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

public class CertificationActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind detects that it has
   * already run.
   */
  private CertificationActivity target;

  public CertificationActivity_ViewBinding(CertificationActivity target) {
    // The decor view is the window's top-level view, so the lookups search the activity's whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public CertificationActivity_ViewBinding(CertificationActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has another
    // type. The quoted field name appears in that error so the failing field can be identified.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etJob = Utils.findRequiredViewAsType(source, R.id.et_job, "field 'etJob'", EditText.class);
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
    target.tv_confirm_txt = Utils.findRequiredViewAsType(source, R.id.tv_confirm_txt, "field 'tv_confirm_txt'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  public void unbind() {
    CertificationActivity target = this.target;
    // A second call fails here instead of silently doing nothing, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to its views once the bindings are
    // released.
    target.etName = null;
    target.etJob = null;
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
    target.tv_confirm_txt = null;
    target.checkbox = null;
    target.topBar = null;
  }
}
