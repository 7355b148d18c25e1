/*
 * Shows a date picker that opens on today and writes the chosen date, formatted dd-MMM-yyyy, into
 * a TextView of the host activity. The TextView comes from the constructor or, after the fragment
 * is recreated, from the view id saved in its arguments. For admins, a date before today is
 * refused with a toast and the label is left unchanged. Every accepted date also stores today's
 * formatted date as the view's tag.
 */
package com.welletec.ui.createjob;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.welletec.helper.AppPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Android recreates fragments through the no-argument constructor. The TextView constructor also
 * keeps the view's id in the arguments, so a recreated picker finds the view again.
 */
@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    /**
     * Null after the fragment is recreated through the no-argument constructor. onDateSet then
     * looks it up again from the stored id.
     */
    TextView dateView;

    public DatePickerFragment() {
    }

    public DatePickerFragment(TextView dateView) {
        this.dateView = dateView;
        Bundle args = new Bundle();
        args.putInt("dateView", dateView.getId());
        setArguments(args);
    }

    private Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    private int timeDifferenceInDays(String strFirstDate, String strCurrentDate, String format) {
        int diffYears = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date d1 = sdf.parse(strCurrentDate);
            Date d2 = sdf.parse(strFirstDate);
            long diff = d1.getTime() - d2.getTime();
            Log.v("Data1", "" + d1.getTime());
            Log.v("Data2", "" + d2.getTime());
            int days = (int) (diff / (1000 * 60 * 60 * 24));
            Calendar a = getCalendar(d1);
            Calendar b = getCalendar(d2);
            diffYears = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
            if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                    (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
                diffYears--;
            }
            Log.e("", "TIme difference " + diff + " " + days);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diffYears;
    }

    /**
     * The dialog always opens on the current day, whatever the label already shows.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), this, year, month, day);


    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (dateView == null) {
            // Finds the view by the id saved in the constructor's arguments, searching the host
            // activity's layout.
            dateView = getActivity().findViewById(getArguments().getInt("dateView"));
        }
        // Dates are applied only while the picker is visible on screen.
        if (view.isShown()) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            String currentDate = currentDateFormat.format(calendar.getTime());

            calendar.set(year, month, day);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            String strDate = sdf.format(calendar.getTime());

            boolean isAdmin = AppPreferences.getBooleanValue(getContext(), "keyIsAdmin");
            try {
                // Both dates are formatted and parsed back, which drops the time of day. Today
                // therefore counts as valid and only earlier days are refused. Non-admins may pick
                // any date, past ones included.
                if (isAdmin) {
                    Date firstDate = sdf.parse(strDate);
                    Date second = sdf.parse(currentDate);
                    boolean isPastDate = firstDate.before(second);
                    if (isPastDate) {
                        Toast.makeText(getActivity(), "Please Choose valid date", Toast.LENGTH_LONG).show();
                        return;
                    }
                    dateView.setTag(currentDate);
                    dateView.setText(sdf.format(firstDate));
                } else {
                    Date firstDate = sdf.parse(strDate);
                    dateView.setTag(currentDate);
                    dateView.setText(sdf.format(firstDate));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }
}
