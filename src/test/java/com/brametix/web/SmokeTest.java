package com.brametix.web;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SmokeTest {
	@Test
	void loginPageOpens() throws Exception {
		TestApp.start();
		assertEquals(200, TestApp.get("/login").statusCode());
	}
}
