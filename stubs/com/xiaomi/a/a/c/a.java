/*
 * Stand-in for the Xiaomi push SDK's logger.
 */
package com.xiaomi.a.a.c;

public interface a {
	void a(String content);

	void a(String content, Throwable t);
}
