// Stand-in for florent37's SingleDateAndTimePickerDialog: the library is not available here, so
// this asks for the date and time with the framework's DatePickerDialog and TimePickerDialog.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.Gravity;

import java.util.Calendar;
import java.util.Date;

/**
 * Asks for a date, then (if hours or minutes are displayed) a 24-hour time, and hands the result
 * to the Listener. With options.mustBeOnFuture the date picker starts at today and a moment that is not
 * after now is refused: the time picker (or the date picker, when no time is asked) is shown
 * again.
 */
public final class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public interface DisplayListener {
        /** Called once the first picker is on screen. */
        void onDisplayed();
    }

    /** The choices made on the builder. */
    private final Builder options;

    private SingleDateAndTimePickerDialog(Builder options) {
        this.options = options;
    }

    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(options.context,
                (picker, year, month, day) -> onDateChosen(year, month, day),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        if (options.mustBeOnFuture) {
            Calendar today = startOfDay(now);
            dialog.getDatePicker().setMinDate(today.getTimeInMillis());
        }
        show(dialog);
    }

    private void onDateChosen(int year, int month, int day) {
        if (!options.displayHours && !options.displayMinutes) {
            deliver(year, month, day, 0, 0);
            return;
        }
        Calendar now = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(options.context,
                (picker, hour, minute) -> deliver(year, month, day,
                        options.displayHours ? hour : 0, options.displayMinutes ? minute : 0),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        show(dialog);
    }

    private void deliver(int year, int month, int day, int hour, int minute) {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(year, month, day, hour, minute);
        if (options.mustBeOnFuture && !chosen.after(Calendar.getInstance())) {
            // Not in the future: ask again.
            if (options.displayHours || options.displayMinutes) {
                onDateChosen(year, month, day);
            } else {
                showDatePicker();
            }
            return;
        }
        if (options.listener != null) {
            options.listener.onDateSelected(chosen.getTime());
        }
    }

    private void show(Dialog dialog) {
        if (options.bottomSheet && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    private static Calendar startOfDay(Calendar time) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        return day;
    }

    public static class Builder {
        private final Context context;
        private boolean bottomSheet;
        private boolean mustBeOnFuture;
        private boolean displayHours = true;
        private boolean displayMinutes = true;
        private DisplayListener displayListener;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Shows the pickers at the bottom of the screen. */
        public Builder bottomSheet() {
            bottomSheet = true;
            return this;
        }

        /** Only a moment after now can be chosen. */
        public Builder mustBeOnFuture() {
            mustBeOnFuture = true;
            return this;
        }

        public Builder displayHours(boolean displayHours) {
            this.displayHours = displayHours;
            return this;
        }

        public Builder displayMinutes(boolean displayMinutes) {
            this.displayMinutes = displayMinutes;
            return this;
        }

        public Builder displayListener(DisplayListener displayListener) {
            this.displayListener = displayListener;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /** Shows the date picker, then the time picker. */
        public void display() {
            SingleDateAndTimePickerDialog dialog = new SingleDateAndTimePickerDialog(this);
            dialog.showDatePicker();
            if (displayListener != null) {
                displayListener.onDisplayed();
            }
        }
    }
}
