/*
 * Stand-in for TakePhoto's TResult (com.jph.takephoto), which Maven does not serve: the outcome of
 * a take. The app reads the picture from the uri it handed in, so the result holds nothing.
 */
package com.jph.takephoto.model;

public class TResult {
}
