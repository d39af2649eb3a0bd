// Stand-in of Essentials' static money API for tests and the host example; not the real plug-in.
package com.earth2me.essentials.api;

import com.earth2me.essentials.Essentials;

import java.math.BigDecimal;
import java.util.UUID;

import net.ess3.api.MaxMoneyException;

/**
 * Money of the enabled Essentials stand-in's users. A balance may not go below 0 (no loans) nor
 * above 10,000,000,000,000. Set one with add/subtract/setMoney after the player joined.
 */
public class Economy {

    private static final BigDecimal MAX_MONEY = new BigDecimal("10000000000000");

    private static Essentials ess;

    public static void setEss(Essentials essentials) {
        ess = essentials;
    }

    private static Essentials.User user(UUID id) throws UserDoesNotExistException {
        Essentials.User user = ess == null ? null : ess.getUser(id);
        if (user == null) throw new UserDoesNotExistException(id);
        return user;
    }

    public static BigDecimal getMoneyExact(UUID id) throws UserDoesNotExistException {
        return user(id).getMoney();
    }

    public static boolean hasEnough(UUID id, BigDecimal amount) throws UserDoesNotExistException {
        return getMoneyExact(id).compareTo(amount) >= 0;
    }

    public static void setMoney(UUID id, BigDecimal balance) throws NoLoanPermittedException, UserDoesNotExistException, MaxMoneyException {
        Essentials.User user = user(id);
        if (balance.compareTo(MAX_MONEY) > 0) throw new MaxMoneyException();
        if (balance.signum() < 0) throw new NoLoanPermittedException();
        user.setMoney(balance);
    }

    public static void subtract(UUID id, BigDecimal amount) throws NoLoanPermittedException, UserDoesNotExistException, MaxMoneyException {
        setMoney(id, getMoneyExact(id).subtract(amount));
    }

    public static void add(UUID id, BigDecimal amount) throws NoLoanPermittedException, UserDoesNotExistException, MaxMoneyException {
        setMoney(id, getMoneyExact(id).add(amount));
    }
}
