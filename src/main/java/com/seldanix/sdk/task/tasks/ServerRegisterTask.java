/*
 * Moves the token state kept by InstanceManager toward synced. State 0 schedules FcmRegisterTask
 * and succeeds, and state 2 succeeds. State 1 builds a registration payload (device, app and SDK
 * fields plus a saved setting), sends it upstream and returns RESCHEDULE. Any other state fails.
 * The send path writes "$token_state" back: 0 when no token exists and 2 after a successful send,
 * so a later run ends the cycle.
 */
package com.seldanix.sdk.task.tasks;

import app.device.info.DeviceInfo;

import app.preference.PreferenceHelper;

import app.registration.RegistrationData;

import app.event.EventParams;
import app.event.PayloadFactory;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;

import com.seldanix.sdk.Constants;
import com.seldanix.sdk.InstanceManager;
import com.seldanix.sdk.network.upstream.UpstreamSender;
import com.seldanix.sdk.task.SeldaNixTask;
import com.seldanix.sdk.task.Result;
import com.seldanix.sdk.task.TaskManager;
import com.seldanix.sdk.task.options.SingletonTask;

import app.logging.Logger;

@SingletonTask
public class ServerRegisterTask implements SeldaNixTask {
    @Override
    public Result runTask(Context c, EventParams params) {
        // Token states: 0 = no token yet, 1 = token obtained but not synced, 2 = synced
        int state = InstanceManager.getInstance(c).getTokenState();
        switch (state) {
            case 0:
                Logger.info("Scheduling register task");
                // This run returns SUCCESS without waiting; FcmRegisterTask obtains the token
                // separately.
                TaskManager.getInstance(c).scheduleTask(FcmRegisterTask.class);
                break;
            case 1:
                sendTokenSync(c);
                // RESCHEDULE even after a successful send; the next run reads state 2 and returns
                // SUCCESS, while a failed send leaves state 1 and retries.
                return Result.RESCHEDULE;
            case 2:
                return Result.SUCCESS;
            default:
                Logger.error("Invalid value for Sender Info Token State: %d", state);
                return Result.FAIL;
        }

        return Result.SUCCESS;
    }

    private void sendTokenSync(Context c) {

        // Generate token sync payload
        String token = InstanceManager.getInstance(c).getToken();
        if (token == null) {
            // Resetting to 0 makes the next run of this task schedule FcmRegisterTask again.
            PreferenceHelper.getInstance(InstanceManager.getInstance(c).context).putInt(0, "$token_state");
            return;
        }
        RegistrationData data = new RegistrationData();

        // Device specific
        new DeviceInfo(c);
        String deviceId;
        // Uses the static DeviceInfo.deviceId when set and falls back to
        // Settings.Secure.ANDROID_ID when it is null.
        if (DeviceInfo.deviceId == null) {
            deviceId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            new DeviceInfo(c);
            deviceId = DeviceInfo.deviceId;
        }
        data.deviceId = deviceId;
        data.osVersion = android.os.Build.VERSION.RELEASE;
        int screenSize = c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        data.model = android.os.Build.MODEL;
        data.manufacturer = android.os.Build.MANUFACTURER;

        // Application specific
        data.token = InstanceManager.getInstance(c).getToken();
        // If the package lookup fails, the app version fields keep their defaults and only a
        // warning is logged.
        try {
            PackageInfo pInfo;
            pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            data.appVersionName = pInfo.versionName;
            data.appVersionCode = pInfo.versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            Logger.warn("Getting application version failed");
        }

        // Library specific
        data.sdkVersionName = "2.0.0-beta05";
        data.sdkVersionCode = 10071901;

        PreferenceHelper pr = PreferenceHelper.getInstance(c);
        // Falls back to a fixed default when nothing has been saved.
        data.savedSetting = pr.preferences.getString(Constants.decrypt(""), Constants.decrypt(""));


        //Send upstream message
        try {
            Log.i("SeldaNix", "Trying to register to SeldaNix");
            EventParams parameters = new EventParams();
            // The upstream message carries the registration data, the token and a payload from
            // PayloadFactory.
            parameters.put(Constants.decrypt(""), data.toParams());
            parameters.put(Constants.decrypt(""), token);
            parameters.put(Constants.decrypt(""), PayloadFactory.create(15));
            UpstreamSender us = new UpstreamSender(c);
            // Only a true result from attemptSend marks the token as synced (2); false or an
            // exception leaves state 1.
            if (us.attemptSend(parameters)) pr.putInt(2, "$token_state");
        } catch (Exception e) {
            // Send failures are only logged, so runTask still returns RESCHEDULE and the send is
            // retried.
            Logger.warn("Sending Upstream Message failed in ServerRegisterTask class - " + e.getLocalizedMessage());
            Log.e("SeldaNix", "Sending upstream message failed", e);
        }
    }
}
