package com.pelrovex.happysnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.servicehelpers.LoginServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.LoginServiceListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own login request (Volley) reaches the server stand-in and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
public class ServerWiringTest {

	static {
		TestSupport.startServer();
	}

	@Test
	public void loginThroughTheAppReturnsTheProfileWithAToken() throws Exception {
		final JSONObject[] answer = new JSONObject[1];
		LoginServiceHelper helper = new LoginServiceHelper(RuntimeEnvironment.getApplication());
		helper.setLoginServiceListener(new LoginServiceListener() {
			@Override
			public void onLoginResponse(JSONObject response) {
				answer[0] = response;
			}

			@Override
			public void onLoginError(String errorDescription) {
				throw new AssertionError(errorDescription);
			}
		});
		JSONObject params = new JSONObject();
		params.put(HappySnapConstants.PARAM_EMAIL, "alice@happysnap.test");
		params.put(HappySnapConstants.PARAM_PASSWORD, "alice-pass1");
		helper.makeLoginServiceCall(params);

		assertTrue(TestSupport.idleUntil(() -> answer[0] != null));
		UserProfile profile = new Gson().fromJson(answer[0].toString(), UserProfile.class);
		assertEquals("Alice", profile.getFirstName());
		assertTrue(profile.getToken().length() > 0);
	}
}
