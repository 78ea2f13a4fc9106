/*
 * Three user login states, declared in the order no login, offline, online.
 */
package com.dk.life.module.common.user.bean;

public enum eUserStatus {
	NOLOGIN,
	OFFLINE,
	ONLINE,
}
