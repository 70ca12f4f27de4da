// Stand-in for Forge's RegisterShadersEvent: mods hand in the shaders they loaded and hear back once they are in use.
package net.minecraftforge.client.event;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/**
 * Only records each shader and callback in the given list; whoever owns that list must call
 * onLoaded.
 */
public class RegisterShadersEvent extends Event implements IModBusEvent {
    public record Registered(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
    }

    private final ResourceProvider resourceProvider;
    private final List<Registered> shaders;

    public RegisterShadersEvent(ResourceProvider resourceProvider, List<Registered> shaders) {
        this.resourceProvider = resourceProvider;
        this.shaders = shaders;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        shaders.add(new Registered(shader, onLoaded));
    }
}
