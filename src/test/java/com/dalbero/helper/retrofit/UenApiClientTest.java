/*
 * Checks that a Retrofit call built by UenApiClient.create() reaches the backend that
 * TestBackend.start() runs and that its callback runs on the main looper. The login answer is read
 * through the model: status 1 and a two-item msg list whose second entry is named Corner Bakery.
 */
package com.dalbero.helper.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.dalbero.TestBackend;
import com.dalbero.model.LoginResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class UenApiClientTest {

    @Test
    public void callReachesTheServerSetInApiUrlAndAnswersOnTheMainThread() {
        TestBackend.start();
        // AtomicReferences let the anonymous callback hand values back, since it cannot assign the
        // method's local variables.
        AtomicReference<LoginResponseModel> answer = new AtomicReference<>();
        AtomicReference<Looper> looper = new AtomicReference<>();

        UenApiClient.create().getLoginWithModel("cafe.owner", "secret1", "device", "model", "")
                .enqueue(new Callback<LoginResponseModel>() {
                    @Override
                    public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                        looper.set(Looper.myLooper());
                        answer.set(response.body());
                    }

                    @Override
                    public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                        throw new AssertionError(t);
                    }
                });
        TestBackend.idleUntil(() -> answer.get() != null);

        assertNotNull(answer.get());
        // Retrofit on Android delivers callbacks on the main thread by default, and this check
        // holds the client to that.
        assertSame(Looper.getMainLooper(), looper.get());
        assertEquals(1, answer.get().getStatus());
        assertEquals(2, answer.get().getMsg().size());
        assertEquals("Corner Bakery", answer.get().getMsg().get(1).getName());
    }
}
