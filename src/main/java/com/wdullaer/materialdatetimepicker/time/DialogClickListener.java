package com.wdullaer.materialdatetimepicker.time;

import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final Object target;

    public DialogClickListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // target must be a TimePickerDialog; any other object throws ClassCastException when clicked.
        TimePickerDialog picker = (TimePickerDialog) this.target;
        int ignored = TimePickerDialog.l0;
        picker.setCurrentItemShowing(TimePickerDialog.SECOND_INDEX, true, false, true);
        picker.tryVibrate();
    }
}
