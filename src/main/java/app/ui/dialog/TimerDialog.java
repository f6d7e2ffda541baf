/*
 * A sleep-timer dialog where the user picks a number of minutes on a seek bar. Confirming
 * schedules a one-shot wake-up alarm that broadcasts PlaybackReporter.pauseAction when the time is
 * up. The start time in seconds, the chosen minutes and an enabled flag are stored in
 * PreferenceStore, so refreshProgress can rebuild the remaining minutes whenever it runs. Setting
 * a timer cancels any earlier alarm before scheduling the new one. Cancelling clears the stored
 * minutes, cancels the alarm and clears the flag.
 */
package app.ui.dialog;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.services.PlaybackReporter;

import app.util.PreferenceStore;
import app.util.ToastHelper;

import java.util.Calendar;

public class TimerDialog extends Dialog implements View.OnClickListener {
    /**
     * Holds the alarm's target time; startTimer sets it to now plus the chosen minutes, and
     * scheduleAlarm reads it afterwards.
     */
    Calendar calendar;
    private Context context;
    private PreferenceStore preferences;
    private TextView cancelText;
    private SeekBar seekBar;
    private int selectedMinutes;
    private TextView setTimerText;
    private TextView timeText;

    public TimerDialog(Context context) {
        super(context, R.style.MyCustomDlg);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_timer);
        // Not cancelable, so onBackPressed has to dismiss the dialog explicitly.
        setCancelable(false);
        this.preferences = PreferenceStore.getInstance(context);
        initViews();
    }

    private void updateTimeLabel(int minutes) {
        if (minutes == 0) {
            // A zero reading disables the set button; confirmTimer repeats the zero check and
            // shows a toast.
            this.setTimerText.setEnabled(false);
        } else {
            this.setTimerText.setEnabled(true);
        }
        if (minutes <= 1) {
            this.timeText.setText(minutes + " " + this.context.getString(R.string.minute));
            return;
        }
        this.timeText.setText(minutes + " " + this.context.getString(R.string.minute));
    }

    private void initViews() {
        this.timeText = findViewById(R.id.myTextViewTime);
        this.cancelText = findViewById(R.id.myTextViewCancel);
        this.setTimerText = findViewById(R.id.myTextViewSetTimer);
        this.cancelText.setOnClickListener(this);
        this.setTimerText.setOnClickListener(this);
        this.seekBar = findViewById(R.id.mSeekbar);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateTimeLabel(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        refreshProgress();
    }

    private void confirmTimer() {
        this.selectedMinutes = this.seekBar.getProgress();
        // Zero means no time was picked, so a toast asks the user to choose one and nothing is
        // stored.
        if (this.selectedMinutes == 0) {
            ToastHelper.getInstance(this.context).showToast(this.context.getString(R.string.msg_check_time));
            return;
        }
        // startTimer must run first, because it stores the start time and fills the calendar that
        // scheduleAlarm uses below.
        startTimer(this.selectedMinutes);
        this.preferences.setCurTimeAlarm(this.selectedMinutes);
        // Any earlier timer's alarm is dropped before the new one is set.
        cancelAlarm(this.context);
        scheduleAlarm(this.context, this.calendar);
        preferences.setSleepTimeEnabled(true);
        dismiss();
    }

    // Shows the minutes left on a running timer, or 0 when none is running.
    public void refreshProgress() {
        this.calendar = Calendar.getInstance();
        // A timer counts as running only when both a start time and a positive minute count are
        // stored; cancelling stores -1 minutes, which fails this test.
        if (this.preferences.getStartTimeAlarm() > 0 && this.preferences.getCurTimeAlarm() > 0) {
            // Example: a start of 1,000,000 s, 10 minutes and a current time of 1,000,130 s give
            // 130 elapsed seconds; 130 is under 600, so 10 - 130/60 = 8 minutes remain.
            int elapsedSeconds = (int) ((this.calendar.getTimeInMillis() / 1000) - this.preferences.getStartTimeAlarm());
            // A clock at or before the stored start second counts as no running timer.
            if (elapsedSeconds > 0) {
                if (elapsedSeconds < this.preferences.getCurTimeAlarm() * 60) {
                    this.selectedMinutes = this.preferences.getCurTimeAlarm() - (elapsedSeconds / 60);
                } else {
                    this.selectedMinutes = 0;
                }
            } else {
                this.selectedMinutes = 0;
            }
        } else {
            this.selectedMinutes = 0;
        }
        // The label is also updated directly, since setProgress fires onProgressChanged only when
        // the value actually changes.
        this.seekBar.setProgress(this.selectedMinutes);
        updateTimeLabel(this.selectedMinutes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super cancels nothing while the dialog is not cancelable, so this dismiss is what closes
        // it on back.
        dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.myTextViewCancel) {
            if (id == R.id.myTextViewSetTimer) {
                confirmTimer();
            }
            return;
        }
        // Storing -1 marks that no timer is set, so the refreshProgress call below shows 0
        // minutes.
        this.preferences.setCurTimeAlarm(-1);
        refreshProgress();
        cancelAlarm(this.context);
        preferences.setSleepTimeEnabled(false);
        dismiss();
    }

    private void startTimer(int minutes) {
        this.calendar = Calendar.getInstance();
        // The start time is stored in whole seconds since the epoch, matching the seconds
        // arithmetic in refreshProgress.
        this.preferences.setStartTimeAlarm((int) (this.calendar.getTimeInMillis() / 1000));
        this.calendar.add(Calendar.MINUTE, minutes);
    }

    public void scheduleAlarm(Context context, Calendar calendar) {
        Intent intent = new Intent(PlaybackReporter.pauseAction);
        Bundle bundle = new Bundle();
        bundle.putBoolean("ALARM", true);
        // Request code 1002 with the pause action identifies this alarm, and cancelAlarm rebuilds
        // the same PendingIntent to cancel it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    public void cancelAlarm(Context context) {
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 1002, new Intent(PlaybackReporter.pauseAction), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // getSystemService can return null, hence this check before cancelling.
        if (alarmManager != null) {
            alarmManager.cancel(broadcast);
        }
    }
}
