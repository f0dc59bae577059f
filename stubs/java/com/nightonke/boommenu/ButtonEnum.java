// Stand-in for the BoomMenu library, which no reachable registry serves.
package com.nightonke.boommenu;

public enum ButtonEnum {
    Ham
}
