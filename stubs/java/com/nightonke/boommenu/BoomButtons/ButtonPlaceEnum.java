// Stand-in for the BoomMenu library, which no reachable registry serves.
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum {
    HAM_5
}
