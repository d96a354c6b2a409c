/*
 * Settings for one notification channel (tone, vibration code, popup code, position, light code
 * and preview flag), grouped into messages, groups and calls by NotificationConfiguration.
 */
package com.beldetix.flom.notifications.firebase;

import java.io.Serializable;

public class NotificationChannelConfiguration implements Serializable {

    public String tone;
    public int vibrate;
    public int popup;
    public int customPosition;
    public int light;
    public boolean preview;
}
