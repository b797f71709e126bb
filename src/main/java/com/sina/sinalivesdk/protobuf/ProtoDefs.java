package com.sina.sinalivesdk.protobuf;

/**
 * Outer holder of the protocol's definitions; ProtoDefs$Header keeps the header's field numbers,
 * flags and error codes.
 */
public class ProtoDefs {
}
