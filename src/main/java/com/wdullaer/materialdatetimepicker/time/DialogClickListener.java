package com.wdullaer.materialdatetimepicker.time;

import android.view.View;

import com.wdullaer.materialdatetimepicker.time.f_2;

public final class DialogClickListener implements View.OnClickListener {
    public final Object target;

    public DialogClickListener(Object obj) {
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // target must be an f_2; any other object throws ClassCastException when clicked.
        f_2 picker = (f_2) this.target;
        int ignored = f_2.l0;
        picker.l(2, true, false, true);
        picker.q();
    }
}
