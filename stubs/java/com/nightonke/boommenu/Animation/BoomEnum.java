// Stand-in for the BoomMenu library, which no reachable registry serves.
package com.nightonke.boommenu.Animation;

public enum BoomEnum {
    RANDOM
}
