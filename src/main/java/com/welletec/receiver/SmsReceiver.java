package com.welletec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Object[] pdus = (Object[]) intent.getExtras().get("pdus");

        for (int i = 0; i < pdus.length; i++) {
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
            String sender = smsMessage.getDisplayOriginatingAddress();

            Log.e("SENDER","test"+sender);

            //You must check here if the sender is your provider and not another one with same text.

            if (sender.contains("TIMESS")){

                String messageBody = smsMessage.getMessageBody();

                //Pass on the text to our listener.
                Intent smsIntent = new Intent();
                smsIntent.setAction("otpVerify");
                smsIntent.setPackage(context.getPackageName());
                smsIntent.putExtra("otpMsg", messageBody);
                context.sendBroadcast(smsIntent);
            }
        }

    }
}
