/*
 * Binds the shared core to this app by supplying its application id and its concrete activity and
 * player service classes. Core code looks these up through App, for example when building
 * notification intents.
 */
package com.mirefen.radio;

import com.mirefen.core.App;
import com.mirefen.core.services.PlayerService;
import com.mirefen.core.ui.activities.MainActivity;

public class RadioApp extends App {
    @Override
    public String getApplicationId() {
        return "com.mirefen.radio";
    }

    @Override
    public Class<? extends PlayerService> getPlayerServiceClass() {
        return RadioPlayerService.class;
    }

    @Override
    public Class<? extends MainActivity> getMainActivityClass() {
        return RadioActivity.class;
    }
}
