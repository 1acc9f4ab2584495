/*
 * Declares one callback method that receives a single int value.
 */
package com.zennetra.youwo.listeners;

/**
 * 输入框对话框确定后回传输入的数值
 */
public interface InputDialogCallback {

	void getInputData(int inputData);
}
