package com.brarara.function;

/**
 * Start does nothing because SelfMode sets itself up. End shows the shutter again.
 */
class SelfModeActor extends ModeActor{
	private final SelfMode owner;
	SelfModeActor(SelfMode owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public void startMode(){
	}
	
	@Override
	public void endMode(){
        owner.getHost().getActivity().showShutter();
	}
}
