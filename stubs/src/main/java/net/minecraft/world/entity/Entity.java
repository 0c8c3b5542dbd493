// Stand-in for Minecraft's Entity (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder {
    private final EntityType<?> type;
    protected Level level;
    private double x, y, z;
    protected UUID uuid = UUID.randomUUID();
    private boolean removed;
    private int portalCooldown;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public Level level() { return level; }
    public EntityType<?> getType() { return type; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public UUID getUUID() { return uuid; }
    public Component getName() { return type.getDescription(); }
    public boolean isRemoved() { return removed; }
    /**
     * Here discard only sets the removed flag, while Minecraft's discard also notifies the level
     * so the entity is taken out of it.
     */
    public void discard() { removed = true; }
    public void setPortalCooldown(int ticks) { portalCooldown = ticks; }
    public int getPortalCooldown() { return portalCooldown; }
    public double distanceToSqr(double px, double py, double pz) { double a = x - px, b = y - py, c = z - pz; return a * a + b * b + c * c; }

    /** host: one game tick. */
    public void tick() { tickCount++; if (portalCooldown > 0) portalCooldown--; }
}
