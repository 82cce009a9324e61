package com.tencent.stat;

/** Stand-in for the Tencent stats SDK: the error its start may throw. */
public class MtaSDkException extends Exception {
}
