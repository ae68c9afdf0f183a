/*
 * Builds and shows the player's body-part menu as a fresh 54-slot chest on each open call. open
 * reads the player's data, then lays down a pane border, one item per owned part, a stats item and
 * an equipped-part item. They go in that order, so a later item replaces an earlier one in the
 * same slot. Each part item stores its enum name in the persistent data container under the body
 * part manager's key, and the click listener reads that tag back to know which part was clicked.
 */
package dev.pririvia.bodysteal.gui;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.model.BodyPartType;
import dev.pririvia.bodysteal.model.PlayerData;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class BodyStealGui {

    /**
     * The click listener finds this menu by the plain substring "Body Parts" in its serialized
     * title, so changing that wording here breaks click handling unless isOurGui changes with it.
     */
    public static final String TITLE = "§5§l✦ §dBody Parts §5§l✦";
    /**
     * Six rows of nine. The slot numbers below (45 for the bottom row, 53 for the last corner, 49
     * and 40 for info) all depend on this size.
     */
    private static final int SIZE = 54;
    private final BodyStealPlugin plugin;

    public BodyStealGui(BodyStealPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        PlayerData data = plugin.getPlayerDataManager().get(player);
        // If no data is loaded for the player, no menu opens at all.
        if (data == null) return;

        Inventory inv = Bukkit.createInventory(null, SIZE, Component.text(TITLE));
        fillBorder(inv);
        fillParts(inv, data);
        fillInfo(inv, player, data);
        player.openInventory(inv);
    }

    private void fillBorder(Inventory inv) {
        ItemStack border = makeItem(Material.PURPLE_STAINED_GLASS_PANE, "§5 ", List.of());
        ItemStack corner = makeItem(Material.MAGENTA_STAINED_GLASS_PANE, "§d ", List.of());
        // Fills the top row (0-8) and the bottom row (45-53).
        for (int i = 0; i < 9;  i++) { inv.setItem(i, border); inv.setItem(45 + i, border); }
        // Fills the left column (9, 18, 27, 36) and the right column (17, 26, 35, 44) of the four
        // middle rows.
        for (int i = 1; i < 5;  i++) { inv.setItem(i * 9, border); inv.setItem(i * 9 + 8, border); }
        // Runs last so the four corners end up magenta over the purple panes set above.
        for (int s : new int[]{0, 8, 45, 53}) inv.setItem(s, corner);
    }

    private void fillParts(Inventory inv, PlayerData data) {
        // Columns 1-7 of rows 1-3, 21 slots in all. Row 4 is left open for the equipped item at
        // slot 40.
        int[] slots = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34};
        List<BodyPartType> parts = data.getInventory();
        // Parts after the 21st are not shown, though the stats item still counts them. Equipped is
        // checked with ==, so if the list holds the same part twice, every copy is marked
        // equipped.
        for (int i = 0; i < Math.min(parts.size(), slots.length); i++)
            inv.setItem(slots[i], buildPartItem(parts.get(i), parts.get(i) == data.getEquippedPart(), data));
    }

    /**
     * The item carries the part tag under BodyPartManager's part key, so a click on it resolves to
     * exactly this part.
     */
    private ItemStack buildPartItem(BodyPartType part, boolean equipped, PlayerData data) {
        ItemStack item = new ItemStack(part.baseMaterial);
        ItemMeta meta = item.getItemMeta();
        String c = part.rarity.colorCode;

        meta.displayName(Component.text(c + "✦ " + part.displayName
                + (equipped ? " §a[EQUIPPED]" : "")).decoration(TextDecoration.ITALIC, false)
                .decoration(TextDecoration.BOLD, true));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.empty());
        lore.add(Component.text("  " + part.rarity.display).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());
        lore.add(Component.text("  §7Ability: §d" + abilityDesc(part)).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());

        // The remaining milliseconds are integer-divided, so 2,500 ms shows as 2s and anything
        // under 1,000 ms shows as 0s. The value is fixed when the menu is built and does not count
        // down while it stays open.
        if (data.isAbilityOnCooldown(part)) {
            lore.add(Component.text("  §c⏳ Cooldown: §f" + (data.getAbilityCooldownRemaining(part) / 1000L) + "s")
                    .decoration(TextDecoration.ITALIC, false));
        } else {
            lore.add(Component.text("  §a✔ Ready").decoration(TextDecoration.ITALIC, false));
        }

        lore.add(Component.empty());
        lore.add(Component.text(equipped ? "  §c▶ Click to unequip" : "  §a▶ Click to equip")
                .decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());

        meta.lore(lore);
        meta.setEnchantmentGlintOverride(equipped);
        // A value of zero or below leaves custom model data unset.
        if (part.customModelData > 0) meta.setCustomModelData(part.customModelData);
        // Stores name() so that GuiListener's valueOf call turns it back into the same constant.
        meta.getPersistentDataContainer().set(plugin.getBodyPartManager().getPartKey(), PersistentDataType.STRING, part.name());
        item.setItemMeta(meta);
        return item;
    }

    private void fillInfo(Inventory inv, Player player, PlayerData data) {
        // Slot 49 is the middle of the bottom row. It replaces the border pane there because
        // fillBorder ran first. Max lives comes from lives.max-lives and is 8 when that key is
        // unset.
        inv.setItem(49, makeItem(Material.TOTEM_OF_UNDYING, "§5§l✦ §dYour Stats", List.of(
                "",
                "  §7Lives: §d" + data.getLives() + " §7/ §d" + plugin.getConfig().getInt("lives.max-lives", 8),
                "  §7Soul Energy: §d" + data.getSoulEnergy() + "§7/§d" + plugin.getSoulEnergyManager().getMaxEnergy(),
                "  §7Parts: §d" + data.getInventory().size(),
                "  §7Kills: §d" + data.getTotalKills() + " §7| Deaths: §d" + data.getTotalDeaths(),
                ""
        )));

        // Show equipped part info
        BodyPartType eq = data.getEquippedPart();
        // With nothing equipped, slot 40 stays empty. Each open builds a new inventory, so no old
        // item is left behind.
        if (eq != null) {
            inv.setItem(40, makeItem(Material.NETHER_STAR, "§5§l✦ §dEquipped", List.of(
                    "",
                    "  §7Active: §d" + eq.displayName,
                    "  §7Rarity: " + eq.rarity.display,
                    "  §7Sneak + Right-Click to activate",
                    ""
            )));
        }
    }

    private ItemStack makeItem(Material mat, String name, List<String> loreStr) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // Italic is turned off on the name and on each lore line.
        meta.displayName(Component.text(name).decoration(TextDecoration.ITALIC, false));
        List<Component> lore = new ArrayList<>();
        for (String s : loreStr) lore.add(Component.text(s).decoration(TextDecoration.ITALIC, false));
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private String abilityDesc(BodyPartType part) {
        // Any constant not listed here gets "Passive Bonus".
        return switch (part) {
            case CHICKEN_WING   -> "Slow Fall + Jump Boost";
            case RABBIT_FOOT    -> "Super Jump";
            case BEE_WING       -> "Speed + Haste Boost";
            case TURTLE_SHELL   -> "Resistance Shield";
            case CREEPER_CORE   -> "Explosive Charge";
            case SPIDER_FANG    -> "Web Trap + Wall Climb";
            case BLAZE_ROD      -> "Fireball + Fire Resist";
            case ENDERMAN_EYE   -> "Teleport Dash";
            case PHANTOM_WING   -> "Glide + Night Vision";
            case GUARDIAN_EYE   -> "Laser Beam";
            case WOLF_CLAW      -> "Pack Howl";
            case IRON_GOLEM_FIST-> "Heavy Smash";
            case WARDEN_HEART   -> "Sonic Boom";
            case DRAGON_CORE    -> "Dragon Breath";
            case WITHER_BONE    -> "Wither Aura";
            default             -> "Passive Bonus";
        };
    }
}
