/*
 * Runs the User Messaging Platform consent flow at construction and reports a single boolean to
 * native code through returnConsent. The constructor refreshes the consent information. If a form
 * exists, loadForm loads it and shows it when consent is required, and in both cases the result is
 * read from the stored purpose-consents preference. Every failure path reports false.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class AdsConsentHandler
{
	private Activity mActivity;
	private Context mContext;
	private ConsentInformation mConsentInformation;
	private ConsentForm mConsentForm;
	
	public AdsConsentHandler(Activity _activity, Context _context)
	{
		mActivity = _activity;
		mContext = _context;
		
		ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
		mConsentInformation = UserMessagingPlatform.getConsentInformation(mContext);
		// When the refresh succeeds and no form exists, consent counts as given only if the
		// platform says it is not required.
		mConsentInformation.requestConsentInfoUpdate(
				mActivity,
				params,
				() ->
				{
					if (mConsentInformation.isConsentFormAvailable())
					{
						loadForm(false);
						
					}
					else
					{
						boolean Consent= (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED);
						AdsConsentHandler.returnConsent(Consent);
					}
				},
				requestConsentError ->
				{
					Log.d("[DEBUG][Consent]", "requestConsentInfo failed! Error: "+requestConsentError);
					AdsConsentHandler.returnConsent(false);
				});
	}
	
	/**
	 * forceShow shows the loaded form even when the status is not REQUIRED.
	 */
	public void loadForm(boolean forceShow)
	{
		UserMessagingPlatform.loadConsentForm(mContext,
				consentForm ->
				{
					mConsentForm = consentForm;
					if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED ||
							forceShow)
					{
						mConsentForm.show(mActivity,
								formError ->
								{
									SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
									String purposeConsents = settings.getString("IABTCF_PurposeConsents", "");
									Log.d("[DEBUG][Consent]", "Consent type is "+purposeConsents);
									// Consent needs at least one consented purpose: "0", "0000" or
									// no stored value give false, while "1" or "1011" give true.
									boolean Consent = purposeConsents.contains("1");
									AdsConsentHandler.returnConsent(Consent);
								});
					}
					else
					{
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
						String purposeConsents = settings.getString("IABTCF_PurposeConsents", "");
						Log.d("[DEBUG][Consent]", "Consent type is "+purposeConsents);
						// Where consent is not required the answer is true, as in the
						// constructor; elsewhere a consented purpose is needed.
						boolean Consent = purposeConsents.contains("1") ||
								mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED;
						AdsConsentHandler.returnConsent(Consent);
					}
				},
				formError ->
				{
					Log.d("[DEBUG][Consent]", "Consent form loading failed! Error: "+formError);
					AdsConsentHandler.returnConsent(false);
				});
	}
	
	/**
	 * Reads mConsentInformation, so it must not be called after onDestroy has nulled it.
	 */
	public boolean isSubject()
	{
		return (mConsentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED &&
				mConsentInformation.isConsentFormAvailable());
	}
	
	public void onDestroy()
	{
		mConsentInformation = null;
		mConsentForm = null;
	}
	
	public static native void returnConsent(boolean _personalized);
}
