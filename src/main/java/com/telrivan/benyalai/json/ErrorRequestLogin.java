package com.telrivan.benyalai.json;

/**
 * Failed log-in reply whose msg is none of the messages LoginActivity knows; only msg is read.
 */
public class ErrorRequestLogin extends ErrorRequest {
}
