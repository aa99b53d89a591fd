// Stand-in for the in-house network SDK (com.one.networksdk): the per-service timeouts, in
// milliseconds, as {connect, read, write}. ApiServiceManager applies them to each call.
package com.one.networksdk.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Timeout {
  int[] value();
}
