package com.dk.life.module.common.user.bean;

import java.io.Serializable;

/**
 * The user's address in UserInfo; nothing reads its content.
 */
public class Address implements Serializable {
}
