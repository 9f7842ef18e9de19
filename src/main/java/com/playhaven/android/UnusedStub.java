/*
 * Declares an empty final class whose only constructor is private, so no other class can
 * instantiate or subclass it.
 */
package com.playhaven.android;

public final class UnusedStub
{
  private UnusedStub() {}
}
