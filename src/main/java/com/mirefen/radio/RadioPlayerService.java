/*
 * The concrete player service, which RadioApp returns as its service class.
 */
package com.mirefen.radio;

import com.mirefen.core.services.PlayerService;

public class RadioPlayerService extends PlayerService {
}
