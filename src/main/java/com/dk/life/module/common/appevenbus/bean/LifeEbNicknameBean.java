/*
 * Immutable event: the constructor stores the new nickname and getNickname returns that same
 * string.
 */
package com.dk.life.module.common.appevenbus.bean;

/**
 * Event: the nickname was changed.
 */
public class LifeEbNicknameBean {

    private String nickname;

    public LifeEbNicknameBean(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
