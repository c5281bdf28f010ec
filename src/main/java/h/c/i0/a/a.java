package h.c.i0.a;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.share.internal.DeviceShareDialogFragment;

import h.c.q;

import org.json.JSONException;
import org.json.JSONObject;

public class a implements GraphRequest.d_2 {
    public final DeviceShareDialogFragment a;

    public a(DeviceShareDialogFragment fragment) {
        this.a = fragment;
    }

    @Override
    public void b(q response) {
        FacebookRequestError error = response.c_3;
        if (error != null) {
            a.D(error);
            return;
        }

        JSONObject data = response.b;
        DeviceShareDialogFragment.RequestState s = new DeviceShareDialogFragment.RequestState();
        try {
            s.c = data.getString("user_code");
            s.d = data.getLong("expires_in");
        } catch (JSONException ex) {
            a.D(new FacebookRequestError(0, "", "Malformed server response"));
            return;
        }

        a.E(s);
    }
}
