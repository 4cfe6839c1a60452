package com.veltebex.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screens that ask the server: bind() sends a request and hands its answer to the listener on the
 * main thread.
 */
public class BaseActivity extends AppCompatActivity {

    public abstract class OnAnswerListener<T> {
        public abstract void onSuccess(T answer);

        /**
         * Shows the message; code is the HTTP status, or 0 when the server could not be reached.
         */
        public void onError(int code, String message) {
            Toast.makeText(BaseActivity.this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * bind() with progressBar shown until the answer or the error comes back.
     */
    protected <T> void bind(Call<T> request, final ProgressBar progressBar, final OnAnswerListener<T> listener) {
        progressBar.setVisibility(View.VISIBLE);
        bind(request, new OnAnswerListener<T>() {
            @Override
            public void onSuccess(T answer) {
                progressBar.setVisibility(View.GONE);
                listener.onSuccess(answer);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    protected <T> void bind(Call<T> request, final OnAnswerListener<T> listener) {
        request.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful() && response.body() != null) {
                    listener.onSuccess(response.body());
                    return;
                }
                // The server tells what went wrong in the "message" of its error body.
                String message = response.message();
                try {
                    message = new JSONObject(response.errorBody().string()).optString("message", message);
                } catch (Exception e) {
                    // no readable body: the HTTP status message stays
                }
                listener.onError(response.code(), message);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                listener.onError(0, t.getMessage());
            }
        });
    }
}
