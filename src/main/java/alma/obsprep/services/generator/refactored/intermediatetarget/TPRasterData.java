package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.valuetypes.Time;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/** The timing of a total power raster map: one map (t_rect) and the time on source the target needs in all. */
@Getter
@ToString
@AllArgsConstructor
public class TPRasterData {
    /**
     * One map: subscan duration times row count.
     */
    private final Time t_rect;
    /**
     * The time on source asked for, before rounding up to whole maps.
     */
    private final Time t_expectedTotalITOS;
}
