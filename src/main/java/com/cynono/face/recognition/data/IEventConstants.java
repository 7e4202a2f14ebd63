package com.cynono.face.recognition.data;

/**
 * 人脸识别事件码 (face verification event codes), implemented by SQEventManager.
 */
public interface IEventConstants {
}
