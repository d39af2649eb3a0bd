/*
 * Expands strings such as "7" or "2-5" into an ordered set of integers, reading each hyphenated
 * entry as an inclusive range.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class IntRangeParser {
   public static LinkedHashSet<Integer> parseRanges(@NotNull List<String> strIntRanges) {
      // A LinkedHashSet keeps first-seen order and drops repeats.
      LinkedHashSet<Integer> intRanges = new LinkedHashSet();

      Iterator iterator = strIntRanges.iterator();

      while(iterator.hasNext()) {
         String range = (String)iterator.next();
         if (range.contains("-")) {
            String[] split = range.split("-");
            int min = Integer.parseInt(split[0]);
            int max = Integer.parseInt(split[1]);
            // When min exceeds max the loop counts down, so "3-1" adds 3, 2, 1; equal ends such as
            // "4-4" add just 4.
            int delta = min < max ? 1 : -1;

            for(int i = min; i != max + delta; i += delta) {
               intRanges.add(i);
            }
         } else {
            intRanges.add(Integer.parseInt(range));
         }
      }

      return intRanges;
   }
}
