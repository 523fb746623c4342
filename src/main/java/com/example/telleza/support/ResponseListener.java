/*
 * Callback with one result method; MakeRequest uses it for replies and failures.
 */
package com.example.telleza.support;

public interface ResponseListener<T> {
    void onResult(T result);
}
