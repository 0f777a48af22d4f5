package com.mirefen.core.exceptions;

/**
 * The server list held no server with a channel.
 */
public class EmptyServerListException extends Exception {
}
