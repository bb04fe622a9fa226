#!/bin/sh
# Stand-in for the TRS command window, an outside robot-control program that cannot be had here.
# The GSR window starts it through the setting trs.command, e.g.
#   java -Dtrs.command="sh /path/to/stubs/trs-command-window.sh" -jar target/physio-viewer-1.0.jar gsr
# It only says it runs and stays up until it is ended, as the GSR window's Quit and closing do.
echo "TRS command window stand-in running"
exec sleep infinity
