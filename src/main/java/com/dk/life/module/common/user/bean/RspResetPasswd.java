/*
 * Serializable response type for a password reset that carries no fields.
 */
package com.dk.life.module.common.user.bean;

import java.io.Serializable;

public class RspResetPasswd implements Serializable{
}
