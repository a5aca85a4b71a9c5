/*
 * Sends a JSON POST for the verify call and passes each stage of the request on to the supplied
 * callback. verify stores the activity, which the error path reads later, and then does one of two
 * things. If e.a(activity) returns true, it posts. Otherwise it sends no request and calls
 * callback.b and then the two-argument callback.a with code 1009 and a string resource.
 */
package com.quanotor.author.a.c;

import android.app.Activity;
import android.text.TextUtils;

import com.quanotor.author.Constants;
import com.quanotor.author.R;
import com.quanotor.author.a.a_2;
import com.quanotor.author.a.b.b;
import com.quanotor.author.a.b_2;
import com.quanotor.author.c.e;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class a {

	private Activity activity;

	private void post(String url, String param, final com.quanotor.author.a.d.a callback) {

		if (Constants.ISDEBUG) {
			com.quanotor.author.c.b.b("request", param);
		}
		// A null or empty url falls back to the fixed endpoint, so callers may pass null to use
		// the default.
		if (TextUtils.isEmpty(url)) {
			url = "https://jdpaycert.jd.com/service/verifyAppKey";
		}
		b_2.c().a(url).a(MediaType.parse("application/json; charset=utf-8")).b(param).a().b(new b() {

			@Override
			public void a(final Request request, int id) {
				callback.a();
			}

			@Override
			public void a(final Call call, final Exception exception, int id) {

				// activity here is the one that verify stored just before it called post.
				final a_2 errorInfo = e.a(activity, exception);
				callback.a(errorInfo.b(), errorInfo.a());
			}

			@Override
			public void a(String response, int id) {
				if (Constants.ISDEBUG) {
					com.quanotor.author.c.b.b("response", response);
				}
				callback.a(response);
			}

			@Override
			public void a(int id) {
				callback.b();
			}
		});
	}

	public void verify(Activity activity, String url, String data, com.quanotor.author.a.d.a callback) {
		this.activity = activity;
		boolean netValid = e.a(activity);
		if (netValid) {
			post(url, data, callback);
		}
		else {
			callback.b();
			// The two-argument callback gets the code and message in the same slots that the error
			// path fills from errorInfo.
			callback.a("1009", activity.getString(R.string.net_no_connect));
		}
	}
}
