/*
 * Builds and shows an alert dialog with a title, a message, an optional status icon and a single
 * OK button. OK can also close the calling activity. After showing, it sets the dialog's title,
 * message and button fonts from an asset. The alertDialog field holds the most recent dialog so
 * that the font step can find its views.
 */
package com.lorlabex.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.TextView;

class AlertDialogManager {

    private AlertDialog alertDialog;

    public void showAlertDialog(final Activity activity, String title, String message, final Boolean status, final Boolean finishOnClose) {

        Context topParent;
        // An activity embedded in a parent uses the parent as the dialog's context and as the
        // source of the OK text.
        if(activity.getParent() != null) {
            topParent = activity.getParent();
        }else{
            topParent = activity;
        }
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(topParent, R.style.AlertDialogTheme)).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // A null status shows no icon; true shows the check icon and false the alert icon.
        if (status != null) {
            // Setting Dialog Icon
            alertDialog.setIcon((status) ? R.drawable.icon_check : R.drawable.icon_alert);
        }

        // Setting OK Button
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, topParent.getString(R.string.general_msg_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing goes through onBackPressed first; if that throws, the activity is
                // finished directly.
                if(finishOnClose){
                    try{
                        activity.onBackPressed();
                    }catch(Exception ex){
                        activity.finish();
                    }
                }
            }
        });

        // Showing Alert Message
        alertDialog.show();

        // This must follow show(), because the dialog's views looked up by id exist only once it
        // is shown.
        updateAlertDialogFont(topParent);

    }

    private void updateAlertDialogFont(Context context){
        // If the font asset or any view is missing, the exception stops here and the remaining
        // views keep their default typeface.
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
            // The title view has no public id constant, so it is looked up by name in the android
            // package.
            int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
            TextView title = alertDialog.findViewById(titleId);
            title.setTypeface(font);

            TextView message = alertDialog.findViewById(android.R.id.message);
            message.setTypeface(font);

            Button button = alertDialog.findViewById(android.R.id.button1);
            button.setTypeface(font);
            button = alertDialog.findViewById(android.R.id.button2);
            button.setTypeface(font);
            button = alertDialog.findViewById(android.R.id.button3);
            button.setTypeface(font);
        }catch (Exception ex){
        }
    }
}
