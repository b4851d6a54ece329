/*
 * Stand-in for the Facebook SDK 3 Graph request: the Graph API cannot be reached here, so every
 * request answers its callback at once with an error and an empty object.
 */
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final String graphPath;
	private final Callback callback;

	/**
	 * The session, parameters and method are dropped; only the path (for the error text) and the
	 * callback are kept.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static List<Response> executeBatchAndWait(List<Request> requests) {
		List<Response> responses = new ArrayList<Response>();
		for (Request request : requests) {
			responses.add(request.answer());
		}
		return responses;
	}

	/**
	 * Returns nothing here, while the SDK returns a RequestAsyncTask.
	 */
	public void executeAsync() {
		answer();
	}

	private Response answer() {
		Response response = new Response(new FacebookRequestError("Graph API not reachable: " + graphPath));
		if (callback != null) {
			callback.onCompleted(response);
		}
		return response;
	}
}
