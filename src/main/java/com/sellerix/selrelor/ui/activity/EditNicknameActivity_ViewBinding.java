/*
 * Assigns EditNicknameActivity's top bar, input field and cancel and confirm buttons from their
 * layout ids. Any missing view makes construction fail. unbind nulls all four fields and throws if
 * the bindings were already cleared.
 */
package com.sellerix.selrelor.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;

public class EditNicknameActivity_ViewBinding implements Unbinder {
    private EditNicknameActivity target;

    public EditNicknameActivity_ViewBinding(EditNicknameActivity target) {
        // The one-argument form searches the window's decor view, so it needs the content view to
        // be set already.
        this(target, target.getWindow().getDecorView());
    }

    public EditNicknameActivity_ViewBinding(EditNicknameActivity target, View source) {
        this.target = target;

        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TopBar.class);
        // The activity field names differ from the ids (input is et_input, cancel is bt_cancel,
        // affirm is bt_affirm), so a renamed id must be changed here too.
        target.input = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'input'", EditText.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.bt_cancel, "field 'cancel'", Button.class);
        target.affirm = Utils.findRequiredViewAsType(source, R.id.bt_affirm, "field 'affirm'", Button.class);
    }

    @Override
    public void unbind() {
        EditNicknameActivity target = this.target;
        // Only the first unbind succeeds, because it sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topbar = null;
        target.input = null;
        target.cancel = null;
        target.affirm = null;
    }
}
