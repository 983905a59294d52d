// Stand-in for PageIndicatorView's animation type (com.rd, not served): WORM slides the selected dot
// along with the page being dragged.
package com.rd.animation.type;

public enum AnimationType {
    WORM
}
