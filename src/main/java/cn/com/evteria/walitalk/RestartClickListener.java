/*
 * Click handler for the authentication-failure dialog that shuts down the talk service and
 * relaunches the application's launch activity in a fresh task.
 */
package cn.com.evteria.walitalk;

import android.app.ActivityManager;
import android.content.Intent;
import android.view.View;

import cn.com.evteria.walitalk.service.TalkService;

class RestartClickListener implements View.OnClickListener {

        final MessageHandler handler;

        RestartClickListener(MessageHandler h) {
            handler = h;
        }

        @Override
        public void onClick(View v) {
            TalkService.getInstance().shutdown();
            ActivityManager _am = (ActivityManager)handler.application.getSystemService("activity");
            _am.restartPackage(handler.application.getPackageName());
            Intent _restart = handler.application.getPackageManager().getLaunchIntentForPackage(handler.application.getPackageName());
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // drops the existing activity stack before the launch activity starts.
            _restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            handler.application.startActivity(_restart);
        }
    }
