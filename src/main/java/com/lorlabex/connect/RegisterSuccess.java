/*
 * Confirms a registration and offers two follow-ups for the event in Globals.selectedEvent. One
 * button sends the event to a calendar app through an insert intent, and the other switches the
 * events list to "myevents" and pops back. onResume restarts from Splash when the application
 * state is not initialized.
 */
package com.lorlabex.connect;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RegisterSuccess extends BaseFragment {

	private Globals globals;
	private View mainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater
				.inflate(R.layout.register_success, container, false);

		Button btnRegisterSuccessAddToCalendar = mainView.findViewById(R.id.btnRegisterSuccessAddToCalendar);
		Button btnRegisterSuccessMyEvents = mainView.findViewById(R.id.btnRegisterSuccessMyEvents);

        final SelectedEvent selectedEvent = Globals.selectedEvent;
        btnRegisterSuccessAddToCalendar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    Calendar beginTime = Calendar.getInstance();
                    Calendar endTime = Calendar.getInstance();
                    // Times use a 12-hour clock with an AM/PM marker and US locale: a start of
                    // "07:30 PM" joined to the event date parses to 19:30 on that day, and "12:00
                    // AM" is midnight.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
                    String initDateStart = selectedEvent.getEventDate()+" "+selectedEvent.getEventStartTime();
                    String initDateEnd = selectedEvent.getEventDate()+" "+selectedEvent.getEventEndTime();
                    // Text that does not match the pattern makes parse throw, and the catch below
                    // shows a toast instead of opening the calendar.
                    beginTime.setTime(sdf.parse(initDateStart));
                    endTime.setTime(sdf.parse(initDateEnd));
                    Intent intent = new Intent(Intent.ACTION_INSERT)
                            .setData(CalendarContract.Events.CONTENT_URI)
                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                            .putExtra(CalendarContract.Events.TITLE, selectedEvent.getEventName())
                            .putExtra(CalendarContract.Events.DESCRIPTION, selectedEvent.getEventDescription());
                    // Unlike the label on the registration screen, this check ignores case. Begin
                    // and end are still parsed first, so all-day events need start and end times
                    // that parse.
                    if(selectedEvent.getAllDayEvent().equalsIgnoreCase("T")){
                        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
                    }
                    // If no activity can handle the insert intent, startActivity throws and the
                    // same toast is shown.
                    startActivity(intent);
                }catch (Exception e){
                    Toast.makeText(getActivity(), getString(R.string.error_unexpected_text), Toast.LENGTH_LONG).show();
                }
            }
        });

        btnRegisterSuccessMyEvents.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Both static flags are set before the pop, so they are already in place when
                    // the previous screen comes back.
                    NewsEvents.eventViewType = "myevents";
                    Main.refreshGroupContent= true;
                    mActivity.popFragments();
                }
            });

		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globals =  (Globals) getActivity().getApplicationContext();
	}

	@Override
    public void onResume() {
        super.onResume();
        try {
        	// Any exception here takes the same route back to Splash as an uninitialized state.
        	globals =  (Globals) getActivity().getApplicationContext();
        	if (!globals.getIsInitialized()){
        		Intent intent = new Intent(getActivity(), Splash.class);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(intent);
        		getActivity().finish();
        	}
        } catch (Exception e) {
        	Intent intent = new Intent(getActivity(), Splash.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
        	getActivity().finish();
        }
    }

}
