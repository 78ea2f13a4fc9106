/*
 * Receives presenter results, with index identifying which request produced them.
 */
package com.dk.life.module.home.view;

public interface LifeHomeView<T> {

    void showData(int index, T data);

    void showError(int index, int code, int ret, T data, String msg);
}
