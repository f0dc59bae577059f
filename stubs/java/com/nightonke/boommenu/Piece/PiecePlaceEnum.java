// Stand-in for the BoomMenu library, which no reachable registry serves.
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
    HAM_5
}
