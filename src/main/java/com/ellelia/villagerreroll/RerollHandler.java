/*
 * Server-side handling for rerolling a single tier of a villager's trades in exchange for a
 * configured payment item. tryOpenSelector filters sneaking main-hand interactions while holding
 * the payment item and hands off to openSelector. openSelector resolves the trade source,
 * reconciles the stored offers with the active table through prepareLayout, records a session in
 * RerollSessions, and sends the client a screen payload that carries the session nonce.
 * rerollSelectedTier later looks that session up by nonce and revalidates everything. It then
 * generates a differing replacement tier, checks that the offers were not touched meanwhile,
 * splices the new tier in, takes payment and resyncs the offers. RerollSessions inspection and
 * reroll locks bracket the work and are released in finally blocks.
 */
package com.ellelia.villagerreroll;

import com.ellelia.villagerreroll.TradeLayoutFingerprint.TradeIndexRange;
import com.ellelia.villagerreroll.mixin.MerchantMenuAccessor;
import com.ellelia.villagerreroll.network.OpenRerollScreenPayload;
import com.ellelia.villagerreroll.network.RerollFeedbackPayload;
import com.ellelia.villagerreroll.trade.TradeSource;
import com.ellelia.villagerreroll.trade.TradeSources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public final class RerollHandler {
    /**
     * Indexed by tier minus one; tierName falls back to "tier N" for anything outside 1..5.
     */
    private static final String[] TIER_NAMES = {"Novice", "Apprentice", "Journeyman", "Expert", "Master"};
    /**
     * Compared against distanceToSqr, so the limit is a straight-line distance of 8 blocks.
     */
    private static final double MAX_DISTANCE_SQUARED = 64.0D;
    /**
     * Upper bound on candidate generations per reroll; once it is exhausted without a differing
     * tier, the player is told there are no alternates.
     */
    private static final int MAX_REROLL_ATTEMPTS = 32;

    private RerollHandler() {
    }

    /**
     * Returns PASS unless the player is sneaking, using the main hand and holding the payment
     * item, so ordinary villager interactions continue untouched. The client side only returns
     * SUCCESS; the selector is opened on the server.
     */
    public static InteractionResult tryOpenSelector(Player player, Level level, InteractionHand hand, Villager villager) {
        if (!player.isShiftKeyDown() || hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        ItemStack payment = player.getItemInHand(hand);
        if (!payment.is(RerollConfig.paymentItem())) {
            return InteractionResult.PASS;
        }

        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            return openSelector(serverPlayer, villager, false);
        }

        return InteractionResult.PASS;
    }

    /**
     * Checks run in a fixed order: source lookup, missing source, open rate limit, then the
     * per-villager inspection lock. Only the last of these acquires anything, and the finally
     * block releases it on every later return or exception. returnToTradeScreen is stored in the
     * session, sent to the client, and decides whether a merchant container id is recorded.
     */
    public static InteractionResult openSelector(ServerPlayer serverPlayer, Villager villager, boolean returnToTradeScreen) {
        TradeSources.Lookup lookup = TradeSources.find(villager);

        if (lookup.failed()) {
            message(serverPlayer, lookup.message());
            return InteractionResult.FAIL;
        }

        TradeSource tradeSource = lookup.source();
        if (tradeSource == null) {
            message(serverPlayer, "This villager has no supported trade table.");
            return InteractionResult.FAIL;
        }

        if (!RerollSessions.tryOpenSelector(serverPlayer)) {
            message(serverPlayer, "Please wait a moment before opening that reroll menu again.");
            return InteractionResult.FAIL;
        }

        if (!RerollSessions.tryStartSelectorInspection(serverPlayer, villager)) {
            message(serverPlayer, "That villager is already being inspected. Try again in a moment.");
            return InteractionResult.FAIL;
        }

        try {
            // Clamps the villager's level to what the source defines; for example, a level 5
            // villager with a source whose maxLevel is 3 gets 3 unlockedTiers.
            int unlockedTiers = Math.min(villager.getVillagerData().level(), tradeSource.maxLevel());
            // announce is true here, so a migration of the offers is reported to the player while
            // the selector opens.
            LayoutResult layout = prepareLayout(serverPlayer, villager, tradeSource, unlockedTiers, true);
            if (!layout.success()) {
                message(serverPlayer, layout.message());
                return InteractionResult.FAIL;
            }

            // The session captures the layout counts, payment item id and costs as they are now.
            // rerollSelectedTier compares against these snapshots instead of rereading the config.
            RerollSessions.Session session = RerollSessions.create(
                    serverPlayer,
                    villager,
                    unlockedTiers,
                    layout.sourceId(),
                    layout.tableId(),
                    layout.counts(),
                    countPaymentItems(serverPlayer),
                    serverPlayer.getAbilities().instabuild,
                    RerollConfig.paymentItemId(),
                    RerollConfig.configuredCosts(),
                    returnToTradeScreen,
                    merchantContainerId(serverPlayer, villager, returnToTradeScreen)
            );

            // The client must echo session.nonce() back so rerollSelectedTier can find this
            // session.
            ServerPlayNetworking.send(serverPlayer, new OpenRerollScreenPayload(
                    session.nonce(),
                    villager.getId(),
                    unlockedTiers,
                    countPaymentItems(serverPlayer),
                    serverPlayer.getAbilities().instabuild,
                    RerollConfig.paymentItemId(),
                    RerollConfig.configuredCosts(),
                    returnToTradeScreen
            ));

            return InteractionResult.SUCCESS;
        } finally {
            RerollSessions.finishSelectorInspection(serverPlayer, villager);
        }
    }

    /**
     * Every rejection sends a feedback message and returns before the offers are touched. Mutation
     * only starts after the layout, cost and snapshot checks pass.
     */
    public static void rerollSelectedTier(ServerPlayer player, int villagerId, int tier, long nonce) {
        RerollSessions.Session session = RerollSessions.consume(player, villagerId, nonce);
        if (session == null) {
            message(player, "That reroll selection expired. Please reopen the reroll menu.");
            return;
        }

        // The numeric entity id comes from the client, so the UUID comparison against the session
        // rejects a different entity that now holds the same id.
        Entity entity = player.level().getEntity(villagerId);

        if (!(entity instanceof Villager villager)
                || !villager.getUUID().equals(session.villagerUuid())
                || player.distanceToSqr(villager) > MAX_DISTANCE_SQUARED) {
            message(player, "That villager is no longer close enough.");
            return;
        }

        if (!session.merchantContainerMatches(player, villager)) {
            message(player, "That trade menu is no longer active.");
            return;
        }

        // This check is repeated after generation because the config can change while candidates
        // are produced.
        if (!session.hasCurrentPaymentSnapshot()) {
            message(player, "The reroll config changed. Please reopen the reroll menu.");
            return;
        }

        TradeSources.Lookup lookup = TradeSources.find(villager);
        if (lookup.failed()) {
            message(player, lookup.message());
            return;
        }

        TradeSource tradeSource = lookup.source();
        if (tradeSource == null) {
            message(player, "This villager has no supported trade table.");
            return;
        }

        // Recomputed rather than trusted from the session, and it must equal the session's value;
        // a villager that levelled up since the menu opened is rejected. tier must lie in
        // 1..unlockedTiers.
        int unlockedTiers = Math.min(villager.getVillagerData().level(), tradeSource.maxLevel());
        if (unlockedTiers != session.unlockedTiers() || tier < 1 || tier > unlockedTiers) {
            message(player, "That trade tier is not unlocked.");
            return;
        }

        // The reroll lock is released by the finally block at the end of this method.
        if (!RerollSessions.tryStartReroll(player, villager)) {
            message(player, "That villager is already being rerolled. Try again in a moment.");
            return;
        }

        try {
            // announce is false; a migration here is reported through layout.migrated() in the
            // final success message instead.
            LayoutResult layout = prepareLayout(player, villager, tradeSource, unlockedTiers, false);
            if (!layout.success()) {
                message(player, layout.message());
                return;
            }

            if (!session.matchesLayout(layout.sourceId(), layout.tableId(), layout.counts())) {
                message(player, "That villager's trade layout changed. Please reopen the reroll menu.");
                return;
            }

            // Cost and item come from the session snapshot, so the price shown when the menu
            // opened is the price charged.
            int cost = session.costForTier(tier);

            Item sessionPaymentItem = paymentItemFromId(session.paymentItemId());
            // Players with instabuild skip the affordability check here and are never charged
            // below.
            if (countPaymentItems(player, sessionPaymentItem) < cost && !player.getAbilities().instabuild) {
                message(player, "Rerolling " + tierName(tier) + " costs " + paymentText(cost, sessionPaymentItem) + ".");
                return;
            }

            MerchantOffers offers = villager.getOffers();
            TradeIndexRange range;

            try {
                // rangeForTier works from the actual offer count and may throw; that is turned
                // into a message instead of propagating.
                range = layout.rangeForTier(tier, offers.size());
            } catch (RuntimeException exception) {
                message(player, "Could not determine that trade tier's boundaries.");
                return;
            }

            // currentTier is a copy kept for restoring after a failed commit. The two signature
            // lists let the later check detect edits inside and outside the tier.
            List<MerchantOffer> currentTier = new ArrayList<>(offers.subList(range.startInclusive(), range.endExclusive()));
            List<String> selectedTierSnapshot = offerSignaturesInRange(offers, range);
            List<String> outsideTierSnapshot = offerSignaturesOutsideRange(offers, range);
            MerchantOffer[] generated = null;

            // Keep generating until the tier actually differs from what the player already sees.
            for (int attempt = 0; attempt < MAX_REROLL_ATTEMPTS; attempt++) {
                // A null candidate, from a failed or null-containing generation, or one whose size
                // differs from the tier's, still uses up one attempt. A different size would shift
                // every later tier away from the stored layout.
                MerchantOffer[] candidate = generateOffersSafely(tradeSource, villager, tier, true);
                if (candidate == null || candidate.length != layout.countForTier(tier)) {
                    continue;
                }

                // visibleOffersMatch ignores order, so a candidate that only reorders the current
                // offers counts as unchanged, and generation continues.
                if (!visibleOffersMatch(currentTier, candidate)) {
                    generated = candidate;
                    break;
                }
            }

            if (generated == null) {
                message(player, tierName(tier) + " has no alternate visible trades to reroll.");
                return;
            }

            // Only a candidate of the tier's size is selected above. An empty one is still rejected
            // here instead of clearing the tier.
            if (generated.length == 0) {
                message(player, "This trade tier has no offers to reroll.");
                return;
            }

            if (!session.hasCurrentPaymentSnapshot()) {
                message(player, "The reroll config changed. Please reopen the reroll menu.");
                return;
            }

            // The range is recomputed with the current offers.size() so that a change in list
            // length is caught by sameRange below.
            TradeIndexRange finalRange;
            try {
                finalRange = layout.rangeForTier(tier, offers.size());
            } catch (RuntimeException exception) {
                message(player, "Could not determine that trade tier's boundaries.");
                return;
            }

            // Abort if the offers were modified while the replacement tier was being generated.
            if (!sameRange(range, finalRange)
                    || !offerSignaturesInRange(offers, range).equals(selectedTierSnapshot)
                    || !offerSignaturesOutsideRange(offers, range).equals(outsideTierSnapshot)) {
                message(player, "That villager's trades changed before the reroll completed. No reroll was performed.");
                return;
            }

            // Arrays.asList wraps the generated array directly; its size equals the tier count,
            // which keeps every later tier at its stored indices.
            List<MerchantOffer> replacements = Arrays.asList(generated);

            // The replacement happens before payment, so a failed commit restores the copied tier
            // and the player keeps their items.
            try {
                replaceSelectedRange(offers, range, replacements);
            } catch (RuntimeException exception) {
                restoreSelectedRange(offers, range, currentTier);
                syncMerchantOffers(player, villager);
                VillagerRerollMod.LOGGER.warn(
                        "Failed to commit selected-tier reroll for villager {} tier {}. Original tier was restored and payment was not taken.",
                        villager.getUUID(),
                        tier,
                        exception
                );
                message(player, "The reroll could not be completed safely. No payment was taken.");
                return;
            }

            // takePaymentItems returns false if the items were moved or spent since the earlier
            // check. In that case the new tier is rolled back before anything is charged.
            if (!player.getAbilities().instabuild && !takePaymentItems(player, sessionPaymentItem, cost)) {
                restoreSelectedRange(offers, range, currentTier);
                syncMerchantOffers(player, villager);
                message(player, "Your payment items changed before the reroll completed. No reroll was performed.");
                return;
            }

            // Pushes the new offers to an open merchant screen; without it the client would show
            // the old tier until it reopened.
            syncMerchantOffers(player, villager);
            message(player, (layout.migrated() ? "Updated villager trades and rerolled " : "Rerolled ")
                    + tierName(tier) + " trades for " + paymentText(cost, sessionPaymentItem) + ".");
        } finally {
            RerollSessions.finishReroll(villager);
        }
    }

    /**
     * Fingerprints the active source using its expected per-tier counts and compares it with the
     * fingerprint stored on the villager and with the actual offer count. If both agree, the
     * offers are left alone. Otherwise every unlocked tier is regenerated with freshRandom false.
     * The offer list is cleared only after all tiers have generated, so a failing tier returns
     * before any offer is changed. The new fingerprint uses the counts actually generated, and it
     * is written back to the villager.
     */
    private static LayoutResult prepareLayout(ServerPlayer player, Villager villager, TradeSource tradeSource, int unlockedTiers, boolean announce) {
        MerchantOffers offers = villager.getOffers();
        TradeLayoutFingerprint activeLayout;

        try {
            activeLayout = TradeLayoutFingerprint.create(
                    tradeSource,
                    villager,
                    unlockedTiers,
                    expectedCounts(tradeSource, villager, unlockedTiers)
            );
        } catch (RuntimeException exception) {
            VillagerRerollMod.LOGGER.warn("Could not resolve source-defined trade layout for villager {}", villager.getUUID(), exception);
            return LayoutResult.fail("Could not inspect this villager's trade layout.");
        }

        int expectedCount = activeLayout.totalOfferCount();

        // A negative total is treated as a broken source and refused rather than rebuilt.
        if (expectedCount < 0) {
            return LayoutResult.fail("This trade table produced invalid trade data.");
        }

        VillagerRerollDataHolder dataHolder = (VillagerRerollDataHolder) villager;
        TradeLayoutFingerprint stored = TradeLayoutFingerprint.parse(dataHolder.villagerReroll$getLayoutFingerprint());

        // Both conditions must hold; for example, a matching stored fingerprint with 7 offers
        // against an expected 8 still triggers a rebuild.
        if (activeLayout.sameLayout(stored) && offers.size() == expectedCount) {
            return LayoutResult.ok(false, activeLayout);
        }

        // Stored trades don't match the active table: regenerate every unlocked tier.
        int previousCount = offers.size();
        List<MerchantOffer> rebuiltOffers = new ArrayList<>(expectedCount);
        int[] rebuiltCounts = new int[unlockedTiers];
        for (int tier = 1; tier <= unlockedTiers; tier++) {
            MerchantOffer[] generated = generateOffersSafely(tradeSource, villager, tier, false);
            if (generated == null) {
                return LayoutResult.fail("Could not rebuild this villager's unlocked trades.");
            }
            rebuiltCounts[tier - 1] = generated.length;
            rebuiltOffers.addAll(Arrays.asList(generated));
        }

        TradeLayoutFingerprint rebuiltLayout = TradeLayoutFingerprint.create(tradeSource, villager, unlockedTiers, rebuiltCounts);
        offers.clear();
        offers.addAll(rebuiltOffers);

        dataHolder.villagerReroll$setLayoutFingerprint(rebuiltLayout.serialize());
        syncMerchantOffers(player, villager);

        VillagerRerollMod.LOGGER.info(
                "Updated villager {} trade layout from {} stored trades to {} {} trades ({})",
                villager.getUUID(),
                previousCount,
                rebuiltOffers.size(),
                tradeSource.description(),
                rebuiltLayout.serialize());

        if (announce) {
            message(player, "Updated this villager's trades for the active trade table.");
        }

        return LayoutResult.ok(true, rebuiltLayout);
    }

    /**
     * Only sends when the player's open container is a MerchantMenu, using that menu's containerId
     * along with the villager's level, xp, progress bar and restock flags.
     */
    private static void syncMerchantOffers(ServerPlayer player, Villager villager) {
        if (player.containerMenu instanceof MerchantMenu merchantMenu) {
            player.sendMerchantOffers(
                    merchantMenu.containerId,
                    villager.getOffers(),
                    villager.getVillagerData().level(),
                    villager.getVillagerXp(),
                    villager.showProgressBar(),
                    villager.canRestock()
            );
        }
    }

    /**
     * Compares offers as multisets of signatures: a size mismatch is unequal, and equal counts of
     * identical signatures match regardless of order.
     */
    private static boolean visibleOffersMatch(List<MerchantOffer> current, MerchantOffer[] generated) {
        if (current.size() != generated.length) {
            return false;
        }

        return offerMultiset(current).equals(offerMultiset(Arrays.asList(generated)));
    }

    /**
     * Collapses a thrown exception, a null array or any null element into a null return. Callers
     * treat null as a failed generation.
     */
    private static MerchantOffer[] generateOffersSafely(TradeSource tradeSource, Villager villager, int tier, boolean freshRandom) {
        try {
            MerchantOffer[] offers = tradeSource.generateOffers(villager, tier, freshRandom);
            return offers == null || Arrays.asList(offers).contains(null) ? null : offers;
        } catch (RuntimeException exception) {
            VillagerRerollMod.LOGGER.warn(
                    "Trade generation failed for villager {} tier {} from {}",
                    villager.getUUID(),
                    tier,
                    tradeSource.description(),
                    exception
            );
            return null;
        }
    }

    /**
     * Asks the source for each tier's offer count, stored at index tier minus one.
     */
    private static int[] expectedCounts(TradeSource tradeSource, Villager villager, int unlockedTiers) {
        int[] counts = new int[unlockedTiers];

        for (int tier = 1; tier <= unlockedTiers; tier++) {
            counts[tier - 1] = tradeSource.expectedOfferCountForTier(villager, tier);
        }

        return counts;
    }

    /**
     * Counts identical signatures; two equal offers produce one key with the value 2.
     */
    private static Map<String, Integer> offerMultiset(List<MerchantOffer> offers) {
        Map<String, Integer> multiset = new HashMap<>();

        for (MerchantOffer offer : offers) {
            multiset.merge(offerSignature(offer), 1, Integer::sum);
        }

        return multiset;
    }

    /**
     * Signatures in index order from startInclusive up to endExclusive, for exact before-and-after
     * comparison.
     */
    private static List<String> offerSignaturesInRange(MerchantOffers offers, TradeIndexRange range) {
        List<String> signatures = new ArrayList<>();

        for (int index = range.startInclusive(); index < range.endExclusive(); index++) {
            signatures.add(offerSignature(offers.get(index)));
        }

        return signatures;
    }

    /**
     * Signatures of every offer before and after the range, in index order; any edit to another
     * tier makes the list differ.
     */
    private static List<String> offerSignaturesOutsideRange(MerchantOffers offers, TradeIndexRange range) {
        List<String> signatures = new ArrayList<>();

        for (int index = 0; index < offers.size(); index++) {
            if (index < range.startInclusive() || index >= range.endExclusive()) {
                signatures.add(offerSignature(offers.get(index)));
            }
        }

        return signatures;
    }

    private static boolean sameRange(TradeIndexRange first, TradeIndexRange second) {
        return first.startInclusive() == second.startInclusive()
                && first.endExclusive() == second.endExclusive();
    }

    /**
     * Removes the range, then inserts the replacements at its start. With an equal-size
     * replacement, every offer after the range keeps its index.
     */
    private static void replaceSelectedRange(MerchantOffers offers, TradeIndexRange range, List<MerchantOffer> replacements) {
        offers.subList(range.startInclusive(), range.endExclusive()).clear();
        offers.addAll(range.startInclusive(), replacements);
    }

    /**
     * Clamps both bounds to the current size so the restore still works if the list shrank. For
     * example, range 4..8 on a 6-offer list clears 4..6 and then inserts the saved tier at 4.
     */
    private static void restoreSelectedRange(MerchantOffers offers, TradeIndexRange range, List<MerchantOffer> previousTier) {
        int start = Math.min(range.startInclusive(), offers.size());
        int end = Math.min(range.endExclusive(), offers.size());
        offers.subList(start, end).clear();
        offers.addAll(start, previousTier);
    }

    /**
     * Only the base first cost, the second cost and the result take part, so use counts, price
     * adjustments and xp do not make two offers differ.
     */
    private static String offerSignature(MerchantOffer offer) {
        return stackSignature(offer.getBaseCostA())
                + " -> "
                + stackSignature(offer.getCostB())
                + " => "
                + stackSignature(offer.getResult());
    }

    /**
     * Combines registry key, count and data components, so stacks that differ only in components
     * such as enchantments get different signatures.
     */
    private static String stackSignature(ItemStack stack) {
        if (stack.isEmpty()) {
            return "empty";
        }

        return BuiltInRegistries.ITEM.getKey(stack.getItem())
                + "#"
                + stack.getCount()
                + "#"
                + stack.getComponents();
    }

    private static int countPaymentItems(ServerPlayer player) {
        return countPaymentItems(player, RerollConfig.paymentItem());
    }

    /**
     * Sums stack counts of the given item across every slot up to the inventory's container size.
     */
    private static int countPaymentItems(ServerPlayer player, Item paymentItem) {
        int count = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(paymentItem)) {
                count += stack.getCount();
            }
        }

        return count;
    }

    /**
     * A zero amount succeeds without scanning. The total is checked first so that a short
     * inventory is never partially drained. Removal then goes from the lowest slot upward; for
     * example, 5 items from stacks of 3 and 4 takes all 3, then 2. Changes are flagged and
     * broadcast so the client sees the new counts.
     */
    private static boolean takePaymentItems(ServerPlayer player, Item paymentItem, int amount) {
        if (amount == 0) {
            return true;
        }

        if (countPaymentItems(player, paymentItem) < amount) {
            return false;
        }

        int remaining = amount;
        for (int slot = 0; slot < player.getInventory().getContainerSize() && remaining > 0; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(paymentItem)) {
                int removed = Math.min(remaining, stack.getCount());
                stack.shrink(removed);
                remaining -= removed;
            }
        }

        player.getInventory().setChanged();
        player.containerMenu.broadcastChanges();
        return remaining == 0;
    }

    /**
     * Feedback goes through the mod's own payload rather than a chat message.
     */
    private static void message(ServerPlayer player, String text) {
        ServerPlayNetworking.send(player, new RerollFeedbackPayload(text));
    }

    private static String tierName(int tier) {
        if (tier >= 1 && tier <= TIER_NAMES.length) {
            return TIER_NAMES[tier - 1];
        }

        return "tier " + tier;
    }

    /**
     * Produces text such as "3 × " followed by the item's display name.
     */
    private static String paymentText(int amount, Item paymentItem) {
        String name = new ItemStack(paymentItem).getHoverName().getString();
        return amount + " × " + name;
    }

    /**
     * An unparseable or unregistered id falls back to an emerald block.
     */
    private static Item paymentItemFromId(String itemId) {
        Identifier id = Identifier.tryParse(itemId);
        return id == null ? Items.EMERALD_BLOCK : BuiltInRegistries.ITEM.getOptional(id).orElse(Items.EMERALD_BLOCK);
    }

    /**
     * Returns -1 unless the player came from a trade screen whose trader is this exact villager
     * instance. Accessor failures also yield -1.
     */
    private static int merchantContainerId(ServerPlayer player, Villager villager, boolean returnToTradeScreen) {
        if (!returnToTradeScreen || !(player.containerMenu instanceof MerchantMenu menu)) {
            return -1;
        }

        try {
            return ((MerchantMenuAccessor) menu).villagerReroll$getTrader() == villager ? menu.containerId : -1;
        } catch (RuntimeException exception) {
            return -1;
        }
    }

    /**
     * A failed result carries a null layout, so sourceId, tableId, counts, countForTier and
     * rangeForTier may only be called after success() is true.
     */
    private record LayoutResult(boolean success, boolean migrated, TradeLayoutFingerprint layout, String message) {
        static LayoutResult ok(boolean migrated, TradeLayoutFingerprint layout) {
            return new LayoutResult(true, migrated, layout, "");
        }

        static LayoutResult fail(String message) {
            return new LayoutResult(false, false, null, message);
        }

        String sourceId() {
            return layout.source();
        }

        String tableId() {
            return layout.table();
        }

        int[] counts() {
            return layout.counts();
        }

        /**
         * Indexes by tier minus one, so tier must lie within 1..counts().length.
         */
        int countForTier(int tier) {
            return layout.counts()[tier - 1];
        }

        TradeIndexRange rangeForTier(int tier, int actualOfferCount) {
            return layout.rangeForTier(tier, actualOfferCount);
        }
    }
}
