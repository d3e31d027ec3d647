// Stand-in for the Umeng social SDK (com.umeng.socialize.exception.SocializeException): a share or
// sign-in error. The stand-in reports cancellations, never errors.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
