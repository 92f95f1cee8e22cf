package org.renvaren.app.android.common.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import org.renvaren.app.android.common.AnalyticsListener;
import org.renvaren.app.lib.common.analytics.AnalyticsEventAddUser;
import org.renvaren.app.lib.common.analytics.AnalyticsEventAudioDuration;
import org.renvaren.app.lib.common.analytics.AnalyticsEventAudioPlay;
import org.renvaren.app.lib.common.analytics.AnalyticsEventBase;
import org.renvaren.app.lib.common.analytics.AnalyticsEventRegisterUser;
import org.renvaren.app.lib.common.analytics.AnalyticsEventScreenView;
import org.renvaren.app.lib.common.analytics.AnalyticsEventShareApp;
import org.renvaren.app.lib.common.analytics.AnalyticsEventShareContent;
import org.renvaren.app.lib.common.config.AnalyticsProvider;
import org.renvaren.app.lib.common.utils.StringUtils;

/**
 * The FirebaseAnalyticsListener handles Firebase analytics.
 */
public class FirebaseAnalyticsListener implements AnalyticsListener {
    // log tag
    protected static final String LOG_TAG = "AB-Analytics";

    // analytics instance
    private FirebaseAnalytics mFirebaseAnalytics;

    // context
    private final Context mContext;

    /**
     * Instantiates a new FirebaseAnalyticsListener.
     *
     * @param context context.
     */
    public FirebaseAnalyticsListener(Context context) {
        mContext = context;
    }

    /**
     * Called when the analytics is initialised.
     *
     * @param analyticsProvider analytics provider.
     */
    @Override
    public void onInitialise(AnalyticsProvider analyticsProvider) {
        // The instance is only created here, so every other method depends on onInitialise having
        // run first; before that mFirebaseAnalytics is null and any call on it throws.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        Log.i(LOG_TAG, "fb-analytics: onInitialise");
    }

    /**
     * Sets a global attribute.
     *
     * @param name name of attribute.
     * @param value value of attribute.
     */
    @Override
    public void setGlobalAttribute(String name, String value) {
        // Passed through unchanged, so a blank value is sent as is, unlike event attributes which
        // skip blank values.
        mFirebaseAnalytics.setUserProperty(name, value);
    }

    /**
     * Sets an attribute value on a bundle.
     * @param bundle bundle.
     * @param name attribute name.
     * @param value attribute value.
     */
    private void putAttributeIfNotEmpty(Bundle bundle, String name, String value) {
        // Null, empty and whitespace-only values are all left out of the bundle, so a missing key
        // and a blank value look the same to Firebase.
        if (StringUtils.isNotBlank(value)) {
            bundle.putString(name, value);
        }
    }

    /**
     * Sets an attribute value on a bundle.
     * @param bundle bundle.
     * @param name attribute name.
     * @param attributes attribute map.
     */
    private void putAttributeIfNotEmpty(Bundle bundle, String name, Map<String, String> attributes) {
        // A name absent from the map gives null here, which the blank check above then drops, so
        // callers need not test for the key first.
        putAttributeIfNotEmpty(bundle, name, attributes.get(name));
    }

    /**
     * Sets an attribute value on a bundle.
     * @param bundle bundle.
     * @param event event.
     * @param name attribute name.
     */
    private void putAttributeIfNotEmpty(Bundle bundle, AnalyticsEventBase event, String name) {
        // The event attribute key and the bundle key are the same string, so renaming a key on
        // either side silently drops the attribute.
        putAttributeIfNotEmpty(bundle, name, event.getAttributes());
    }

    /**
     * Sets base attributes on the bundle, e.g. book, chapter, verse.
     * @param bundle bundle.
     * @param event event.
     */
    private void putBaseAttributes(Bundle bundle, AnalyticsEventBase event) {
        // Shared location attributes every logged event carries when present; any of them may be
        // absent.
        putAttributeIfNotEmpty(bundle, event, "bookCol");
        putAttributeIfNotEmpty(bundle, event, "bookId");
        putAttributeIfNotEmpty(bundle, event, "chapter");
        putAttributeIfNotEmpty(bundle, event, "verse");
    }

    /**
     * Called when a screen is opened.
     *
     * @param eventScreenView event details.
     */
    @Override
    public void onScreenView(AnalyticsEventScreenView eventScreenView) {
        Bundle bundle = new Bundle();
        putBaseAttributes(bundle, eventScreenView);
        // Screen name comes from its own getter, not the attribute map, and is dropped when blank.
        putAttributeIfNotEmpty(bundle, "screenName", eventScreenView.getScreenName());
        mFirebaseAnalytics.logEvent(eventScreenView.getEventName(), bundle);
        // Logging runs after logEvent so the line shows the exact bundle that was sent.
        Log.i(LOG_TAG, String.format("fb-analytics: %s: %s", eventScreenView.getEventName(), bundle.toString()));
    }

    /**
     * Called when audio is played.
     *
     * @param eventAudioPlay event details.
     */
    @Override
    public void onAudioPlay(AnalyticsEventAudioPlay eventAudioPlay) {
        Bundle bundle = new Bundle();
        putBaseAttributes(bundle, eventAudioPlay);
        putAttributeIfNotEmpty(bundle, "damId", eventAudioPlay.getAttributes());
        putAttributeIfNotEmpty(bundle, "access", eventAudioPlay.getAttributes());
        mFirebaseAnalytics.logEvent(eventAudioPlay.getEventName(), bundle);
        Log.i(LOG_TAG, String.format("fb-analytics: %s: %s", eventAudioPlay.getEventName(), bundle.toString()));
    }

    /**
     * Called when the audio play duration is reported.
     *
     * @param eventAudioDuration event details.
     */
    @Override
    public void onAudioDuration(AnalyticsEventAudioDuration eventAudioDuration) {
        Bundle bundle = new Bundle();
        putBaseAttributes(bundle, eventAudioDuration);
        putAttributeIfNotEmpty(bundle, "damId", eventAudioDuration.getAttributes());
        // The metric map holds Objects, so a non-Integer value throws ClassCastException here.
        Integer duration = (Integer) eventAudioDuration.getMetrics().get("playDuration");
        // A missing playDuration gives a null Integer, and unboxing it for putInt throws
        // NullPointerException; callers must always set this metric.
        bundle.putInt("playDuration", duration);
        mFirebaseAnalytics.logEvent(eventAudioDuration.getEventName(), bundle);
        Log.i(LOG_TAG, String.format("fb-analytics: %s: %s", eventAudioDuration.getEventName(), bundle.toString()));
    }

    /**
     * Called when app shared.
     * @param eventShareApp event details.
     */
    @Override
    public void onShareApp(AnalyticsEventShareApp eventShareApp) {
        Bundle bundle = new Bundle();
        putBaseAttributes(bundle, eventShareApp);
        putAttributeIfNotEmpty(bundle, "shareType", eventShareApp.getAttributes());
        putAttributeIfNotEmpty(bundle, "shareAppName", eventShareApp.getAttributes());
        putAttributeIfNotEmpty(bundle, "shareAppVersion", eventShareApp.getAttributes());
        mFirebaseAnalytics.logEvent(eventShareApp.getEventName(), bundle);
        Log.i(LOG_TAG, String.format("fb-analytics: %s: %s", eventShareApp.getEventName(), bundle.toString()));
    }

    /**
     * Called when content shared.
     * @param eventShareContent event details.
     */
    @Override
    public void onShareContent(AnalyticsEventShareContent eventShareContent) {
        Bundle bundle = new Bundle();
        putBaseAttributes(bundle, eventShareContent);
        putAttributeIfNotEmpty(bundle, "contentType", eventShareContent.getAttributes());
        mFirebaseAnalytics.logEvent(eventShareContent.getEventName(), bundle);
        Log.i(LOG_TAG, String.format("fb-analytics: %s: %s", eventShareContent.getEventName(), bundle.toString()));
    }

    /**
     * Called when add user has been done.
     * @param eventAddUser event details.
     */
    @Override
    public void onAddUser(AnalyticsEventAddUser eventAddUser) {
        Bundle bundle = new Bundle();
        putBaseAttributes(bundle, eventAddUser);
        putAttributeIfNotEmpty(bundle, "addUserAppName", eventAddUser.getAttributes());
        putAttributeIfNotEmpty(bundle, "addUserAppVersion", eventAddUser.getAttributes());
        putAttributeIfNotEmpty(bundle, "addUserAdminId", eventAddUser.getAttributes());
        mFirebaseAnalytics.logEvent(eventAddUser.getEventName(), bundle);
        Log.i(LOG_TAG, String.format("fb-analytics: %s: %s", eventAddUser.getEventName(), bundle.toString()));
    }

    /**
     * Called when register user has been done.
     * @param eventRegisterUser event details.
     */
    @Override
    public void onRegisterUser(AnalyticsEventRegisterUser eventRegisterUser) {
        Bundle bundle = new Bundle();
        putBaseAttributes(bundle, eventRegisterUser);
        mFirebaseAnalytics.logEvent(eventRegisterUser.getEventName(), bundle);
        Log.i(LOG_TAG, String.format("fb-analytics: %s: %s", eventRegisterUser.getEventName(), bundle.toString()));
    }

    /**
     * Called when the session is paused.
     */
    @Override
    public void onSessionPause() {
        Log.i(LOG_TAG, "fb-analytics: onSessionPause");
    }

    /**
     * Called when the session is resumed.
     */
    @Override
    public void onSessionResume() {
        Log.i(LOG_TAG, "fb-analytics: resumeSession");
    }
}
