// Stand-in for the UDB account SDK (loginlite): the extra verification a request may ask for.
// The in-memory stand-in never asks for one, so onNext is never called.
package com.yy.platform.loginlite;

public class NextVerify {
}
