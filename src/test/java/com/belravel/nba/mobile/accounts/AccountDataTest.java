/*
 * Parses hand-written XML replies into the account data classes and checks the fields they derive.
 * These are ticket validity and expiry, the set of linked account types, and the sign-on config's
 * gates, accounts, features, promos and workflows. xml turns a string into the parsed Node that
 * these constructors take.
 */
package com.belravel.nba.mobile.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.LinkedAccounts;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The account server's replies: tickets and their expiry, linked accounts, and the sign-on config. */
@RunWith(RobolectricTestRunner.class)
public class AccountDataTest {

    private static Node xml(String s) {
        // Encodes the string as UTF-8 bytes, because NodeFactory parses bytes rather than text.
        return NodeFactory.nodeFromBytes(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void ticketsAreValidOnlyWithATicketAndAnExpiryAhead() {
        AuthTicketInfo relative = new AuthTicketInfo(xml("<R><Ticket>t1</Ticket><ExpiresIn>60</ExpiresIn><AccountCreated>true</AccountCreated></R>"));
        assertTrue(relative.valid);
        assertTrue(relative.accountCreated);
        // A relative ExpiresIn of 60 is stored as an absolute time in milliseconds. The window of
        // 50000 to 60000 ms ahead of now leaves room for the time the parsing took.
        long expires = Long.parseLong(relative.expiration_abs_string);
        assertTrue(expires > System.currentTimeMillis() + 50000 && expires <= System.currentTimeMillis() + 60000);

        // An Expiration ahead of now is valid; one in the past is not, and neither is an expiry
        // given without a Ticket.
        assertTrue(new AuthTicketInfo(xml("<R><Ticket>t2</Ticket><Expiration>2999-01-01T00:00:00Z</Expiration></R>")).valid);
        assertFalse(new AuthTicketInfo(xml("<R><Ticket>t3</Ticket><Expiration>2000-01-01T00:00:00Z</Expiration></R>")).valid);
        assertFalse(new AuthTicketInfo(xml("<R><Expiration>2999-01-01T00:00:00Z</Expiration></R>")).valid);
        // An expiry string that cannot be parsed makes the session invalid, and an empty string
        // gives -1 milliseconds.
        assertFalse(AccountUtils.isSessionValid("t4", "soon"));
        assertEquals(-1, AccountUtils.expirationMillis(""));
    }

    @Test
    public void linkedAccountsAndTheConfigsGatesAreRead() {
        LinkedAccounts linked = new LinkedAccounts(xml("<R><Accounts><Account Type='TICKETMASTER'/><Account><Type>facebook</Type></Account>"
                + "<Account>BELRAVEL</Account><Account Type='TICKETMASTER'/><Account Type='MYSTERY'/></Accounts></R>"));
        // Five entries give three types: the repeated type counts once and the unrecognised one is
        // dropped. The type can come from an attribute, a Type child or the element's own text,
        // and a lower-case name still matches.
        assertEquals(3, linked.size());
        assertTrue(linked.contains(AuthenticationType.FACEBOOK));

        SSOConfigData config = new SSOConfigData(xml("<C><Config><SSOv2Disabled>true</SSOv2Disabled></Config>"
                + "<Accounts><Account><Type>BELRAVEL</Type></Account><Account><Type>APPLE</Type></Account></Accounts>"
                + "<Features><Feature Key='PROMOTIONS_WEB'><OptionalLogins><Login>TICKETMASTER</Login></OptionalLogins></Feature></Features>"
                + "<Promos><Promo Key='promotions_web'><Title>P</Title></Promo><Promo Key='CUSTOM_ONE'><Title>C</Title></Promo></Promos>"
                + "<Workflows><Workflow WorkflowType='BELRAVEL_LOGIN' SkipLinkAccountsScreen='true'/><Workflow WorkflowType='TICKETMASTER'/></Workflows>"
                + "<Metadata/></C>"));
        // SSOv2Disabled set to true turns v2Enabled off.
        assertFalse(config.v2Enabled);
        assertEquals(1, config.accounts.size()); // Apple sign-in is left out
        // A feature's optional logins are parsed into account entries that each carry their type.
        assertEquals(AuthenticationType.TICKETMASTER, config.features.get("PROMOTIONS_WEB").optionalAccounts.get(0).type);
        // a known promo is keyed by its canonical name, an unknown one by its own key
        assertEquals("P", config.promos.get("PROMOTIONS_WEB").title);
        assertEquals("C", config.promos.get("CUSTOM_ONE").title);
        // Of the two workflows, only the one without SkipLinkAccountsScreen set to true counts.
        assertEquals(1, config.getNumberOfWorflowsWithLinkAccountsEnabled());
    }
}
